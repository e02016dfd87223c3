/*
 * Holds permission name strings as constants, one of them scoped under this app's package.
 */
package com.quanonix.ticket.ume;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.quanonix.ticket.ume.permission.JPUSH_MESSAGE";
    }
}
