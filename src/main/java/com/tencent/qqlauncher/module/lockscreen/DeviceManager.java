/*
 * Locks the device on request through the device policy service, using AdminReceiver as the admin
 * component. turnOffScreen gets the policy manager. If that component is not yet an active admin,
 * it opens the system activation screen and returns false without locking. Only a later call, made
 * after the user has granted admin rights, can lock the device.
 */
package com.tencent.qqlauncher.module.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 设备管理类，发送锁屏协议等
 */
public class DeviceManager {

    /**
     * 关闭屏幕
     * @param context
     * @return true--关屏成功
     */
    public static boolean turnOffScreen(final Context context) {
        boolean isOk = false;
        DevicePolicyManager devicePolicyMgr = getDevicePolicyManager(context);
        if (devicePolicyMgr != null) {
            ComponentName adminComponent = new ComponentName(context, AdminReceiver.class);
            // With admin rights missing, this call never locks, so it returns false even if the
            // user grants rights on the screen it opens.
            if (!devicePolicyMgr.isAdminActive(adminComponent)) {
                activeDeviceAdmin(context, adminComponent);
            } else {
                try {
                    // Any exception here leaves isOk false, so the caller sees failure rather than
                    // a crash.
                    devicePolicyMgr.lockNow();
                    isOk = true;
                } catch (Exception e) {
                }
            }
        }
        return isOk;
    }

    /**
     * 获取系统设备管理类DevicePolicyManager，若有异常，返回null。
     * @param context 操作context
     * @return android.app.admin.DevicePolicyManager
     */
    private static DevicePolicyManager getDevicePolicyManager(final Context context)
    {
        try
        {
            return (DevicePolicyManager)context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
        }
        // Exception和Error都捕捉，失败时返回null
        catch (Exception | Error e)
        {
            return null;
        }
    }

    /**
     * 激活设备管理
     * @param context
     * @param adminComponent
     */
    private static void activeDeviceAdmin(final Context context, ComponentName adminComponent) {
        if (adminComponent == null) {
            return;
        }
        Intent it = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        it.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        // NEW_TASK lets this start from a non-activity context, such as the one a broadcast
        // receiver is given.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
