package com.tencent.qqlauncher.module.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * 激活设备管理的接收器
 * 
 */

public class AdminReceiver extends DeviceAdminReceiver {

}
