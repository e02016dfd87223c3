/*
 * Holds app-wide constants: two debug switches, folder paths under APP_FOLDER, a default city name
 * and one mutable feature selection.
 */
package com.quanonix.ticket;

import com.quanonix.ticket.common.AppEnum;

public class AppConfig {

    public static final boolean debug = false;

    public static final boolean wdebug = false;

    public static final String APP_FOLDER = "FINIXX/";
    public static final String FILE_CACHE_PATH = "/"+APP_FOLDER+"fileCache";

    public static final String IMAGE_CACHE_PATH = "/"+APP_FOLDER+"imageCache";

    /**
     * Unlike the cache paths, DOWNLOAD_PATH has no leading slash but keeps a trailing one.
     */
    public static final String DOWNLOAD_PATH = APP_FOLDER+"download/";

    public static final String DEFAULT_POSITION_CITY = "北京";

    public static AppEnum.AppFeature appFeature = AppEnum.AppFeature.galaxycinema;


}
