/*
 * Holds relative web service paths as public, non-final static strings, which any code can
 * reassign.
 */
package com.quanonix.ticket;

public class WebFunctionName {

    public static String QRY_SEARCH_SHOW_BY_PHONE = "Cinema/QrySearchShowByPhone";

    public static String QRY_SEAT_BY_PHONE = "Cinema/QrySeatStatusByPhone";

    public static String QRY_CONFIG = "Cinema/QrySeatStatusByPhone";

}
