/*
 * Robolectric tests check how the lock broadcast behaves and how the manifest declares the two
 * receivers. sendLock broadcasts LockReceiver.ACTION and drains the main looper, so the receiver
 * has already run when a test reads keyguard state or started activities. activateAdmin marks
 * AdminReceiver active only in the shadow DevicePolicyManager. Whether that happened first decides
 * which outcome a test expects: a locked keyguard, or a request for admin rights.
 */
package com.tencent.qqlauncher.module.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance per test, so this is rebuilt each time; the same component is
     * both activated and expected as the admin-request extra.
     */
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);

    private void sendLock() {
        app.sendBroadcast(new Intent(LockReceiver.ACTION));
        // Without idling, the queued broadcast would not yet be delivered and every lock assertion
        // would see the pre-broadcast state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private void activateAdmin() {
        // Changes shadow state only; no enable broadcast reaches AdminReceiver.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
    }

    @Test
    public void lockBroadcastLocksScreenWhenAdminActive() {
        activateAdmin();
        sendLock();
        assertTrue(locked());
        assertTrue(DeviceManager.turnOffScreen(app));
    }

    @Test
    public void lockBroadcastAsksForAdminRightsFirst() {
        sendLock();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // A start from a non-activity context such as a receiver needs FLAG_ACTIVITY_NEW_TASK, so
        // the test requires it.
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(locked());
        assertFalse(DeviceManager.turnOffScreen(app));
    }

    @Test
    public void adminReceiverIsDeclaredDeviceAdminWithForceLock() throws Exception {
        PackageManager pm = app.getPackageManager();
        ResolveInfo resolve = new ResolveInfo();
        // GET_META_DATA is needed so DeviceAdminInfo can read the receiver's policy meta-data.
        resolve.activityInfo = pm.getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, resolve.activityInfo.permission);
        assertTrue(new DeviceAdminInfo(app, resolve).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        Intent enabled = new Intent(android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        // get(0) throws if no receiver in this package answers the enabled action.
        assertEquals(admin.getClassName(), pm.queryBroadcastReceivers(enabled, 0).get(0).activityInfo.name);
    }

    @Test
    public void lockReceiverIsGuardedByDeclaredPermission() throws Exception {
        PackageManager pm = app.getPackageManager();
        ActivityInfo info = pm.getReceiverInfo(new ComponentName(app, LockReceiver.class), 0);
        assertEquals(Manifest.permission.QQLOCK, info.permission);
        assertNotNull(pm.getPermissionInfo(Manifest.permission.QQLOCK, 0));
    }

    @Test
    public void otherActionAndNullIntentAreIgnored() {
        activateAdmin();
        new LockReceiver().onReceive(app, new Intent("other"));
        // A null intent must be ignored without throwing.
        new LockReceiver().onReceive(app, null);
        assertFalse(locked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
