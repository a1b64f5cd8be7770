/*
 * Holds this package's custom permission names for C2D messages, push messages and MiPush receipt
 * as constants, so code can refer to them instead of repeating the strings.
 */
package com.sj33333.chancheng.smartcitycommunity;

public final class Manifest {
    public static final class permission {
        public static final String c2dMessagePermission = "com.sj33333.chancheng.smartcitycommunity.permission.C2D_MESSAGE";
        public static final String messagePermission = "com.sj33333.chancheng.smartcitycommunity.push.permission.MESSAGE";
        public static final java.lang.String mipushReceivePermission = "com.sj33333.chancheng.smartcitycommunity.permission.MIPUSH_RECEIVE";
    }
}
