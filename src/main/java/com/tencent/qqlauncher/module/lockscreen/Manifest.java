/*
 * Declares the QQLOCK permission name as a string constant.
 */
package com.tencent.qqlauncher.module.lockscreen;

public final class Manifest {
    public static final class permission {
        public static final String QQLOCK=
            "com.tencent.qqlauncher.permission.QQLOCK";
    }
}
