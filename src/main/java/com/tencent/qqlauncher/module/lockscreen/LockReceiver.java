/*
 * Turns the screen off when a broadcast with the ACTION action arrives. Null or non-matching
 * intents are ignored, and the lock result is discarded.
 */
package com.tencent.qqlauncher.module.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到锁屏广播时关闭屏幕
 */

public class LockReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.tencent.qqlauncher.module.ACTION_LOCK_SCREEN";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            DeviceManager.turnOffScreen(context);
        }
    }

}
