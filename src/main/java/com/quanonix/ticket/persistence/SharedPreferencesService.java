/*
 * Stores and loads the app's local settings through Android SharedPreferences, with a static save
 * and load method for each setting. Each pair opens the same private preferences file by name and
 * uses the same key, so a saved value is found only by its matching getter. Savers build an Editor
 * and call commit, which writes synchronously. Getters supply a default when a key is absent. Most
 * methods do nothing, or return null, 0 or false, when given a null Activity or Context; the user,
 * location and seat-tips methods have no such check.
 */
package com.quanonix.ticket.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quanonix.ticket.model.AliAuthParams;
import com.quanonix.ticket.model.AutoLoginType;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;

/**
 * 
 *　保存用户信息
 * */
public class SharedPreferencesService
{
    //用户信息的文件名
    private static final String USER = "user";

    //用户名
    private static final String USER_NAME = "name";

    //密码
    private static final String USER_PASS = "pass";
    
    // 用户authId
    private static final String AUTH_ID = "authid";
    
    // 用户凭证类型
    private static final String USER_TYPE = "user_credential_type";
    
    // 用户authToken
    private static final String USER_TOKEN = "user_token";

    //本地保存城市设置的文件名
    private static final String LOCALTION = "location";

    //本地城市
    private static final String LOCAL_NAME = "localName";

    //座位提示设置的文件名
    private static final String SETTING = "setting";

    //座位提示信息值
    private static final String SEAT_TIPS_SETTING = "seat_tips_setting";

    //阿里百川文件名
    private static final String ALI = "ali";

    //阿里百川用户UID名
    private static final String ALI_UID = "ali_uid";

    //阿里百川用户refreshtoken名
    private static final String ALI_REFRESH_TOKEN = "ali_refresh_token";

    //阿里百川用户accesstoken名
    private static final String ALI_ACCESS_TOKEN = "ali_access_token";
    
    /**
     * Key in the TYPE file that holds the login type string, read by gettype and written by
     * savetype.
     */
    private static final String USER_LOGINTYPE = "user_logintype";
    
    /**
     * Boolean key next to USER_LOGINTYPE in the TYPE file; gettype reads it as false when it is
     * absent.
     */
    private static final String AUTO_LOGIN= "auto_login";
    
    //推送注册文件名
    private static final String NOTICATION = "notication";

    //是否已经注册推送
    private static final String DEVICE_IS_REG = "device_is_reg";
    
    //client记录用户选择的电影院模式
    private static final String MODE = "mode";
    
    /**
     * Name of the preferences file that gettype and savetype share.
     */
    private static final String TYPE = "type";
    
    /**
     * Int key in the MODE file; getFilmMode returns 0 when it is unset.
     */
    private static final String FILMMODE = "filmmode";
    
    /**
     * Each seat-notice setting has its own file and one key inside it: ONESHOWSEATNOTIC holds
     * ONENOTIC, TWOSHOWSEATNOTIC holds TWONOTIC, and so on up to seven.
     */
    private static final String ONESHOWSEATNOTIC = "oneshowseat_notic";//保存单张低价
    
    private static final String ONENOTIC = "one_notic";
    
    private static final String TWOSHOWSEATNOTIC = "twoshowseat_notic";
    
    private static final String TWONOTIC = "two_notic";
    
    private static final String THREESHOWSEATNOTIC = "threeshowseat_notic";
    
    private static final String THREENOTIC = "three_notic";
    
    private static final String FOURSHOWSEATNOTIC = "fourshowseat_notic";
    
    private static final String FOURNOTIC = "four_notic";
    
    private static final String FIVESHOWSEATNOTIC = "fiveshowseat_notic";
    
    private static final String FIVENOTIC = "five_notic";
    
    private static final String SIXSHOWSEATNOTIC = "sixshowseat_notic";
    
    private static final String SIXNOTIC = "six_notic";
    
    private static final String SEVENSHOWSEATNOTIC = "sevenshowseat_notic";
    
    private static final String SEVENNOTIC = "seven_notic";
    
    /**
     * This file's key is ONEFOURNOTIC, not TWONOTIC; saveShowseatNotic and getShowseatNotic both
     * use that pairing.
     */
    private static final String SHOWSEATNOTIC = "showseat_notic";//保存两张低价
    
    private static final String FIVESEVENNOTIC = "five_seven_notic";
    
    /**
     * Paired with the FIVESEVENNOTIC key by saveShowseatNoticEx and getShowseatNoticEx.
     */
    private static final String SHOWSEATNOTICEX = "showseat_notic_ex";//保存两张极低价
    
    private static final String ONEFOURNOTIC = "one_four_notic";
    
    /**
     * String key inside the CONFIG file; it is read with a null default rather than "".
     */
    private static final String CONFIGSTRING = "configString";
    
    private static final String CONFIG = "config";
    
    /**
     * String key inside the PHONE file for the last phone number; read with a null default.
     */
    private static final String LASTUSEPHONENUM = "last_use_phone";
    
    private static final String PHONE = "phone";
    
    /**
     * 保存信息
     * @param activity 保存的Activity
     * @param user 需要保存的User
     */
    public static void saveUser(Activity activity, User user)
    {
        // The USER file holds five string keys: name, pass, auth id, credential type and token.
        // getUser reads the same five.
        SharedPreferences perferences =
            activity.getSharedPreferences(USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = perferences.edit();
        // A null user blanks all five keys instead of removing them. getUser then returns a User
        // with empty strings and the AUTH_ID credential type.
        if (user == null)
        {
            edit.putString(USER_NAME, "");
            edit.putString(USER_PASS, "");
            edit.putString(AUTH_ID, "");
            edit.putString(USER_TYPE, "");
            edit.putString(USER_TOKEN, "");
        }
        else
        {
            edit.putString(USER_NAME, user.getUserName());
            // The password isn't kept: automatic login uses the auth id or the Alipay token.
            edit.putString(USER_PASS, "");
            edit.putString(AUTH_ID, user.getAuthId());
            // getUser parses this value with Enum.valueOf, which accepts only a constant's exact
            // name. A null type is stored as "", which getUser maps back to AUTH_ID.
            edit.putString(USER_TYPE, user.getUserType()==null?"":user.getUserType().toString());
            edit.putString(USER_TOKEN, user.getToken());
        }
        // commit applies all five puts together and writes them before returning.
        edit.commit();
    }
    
    /**
     * Blanks the password and the credential keys but keeps USER_NAME. The next getUser gives back
     * the saved name with an empty auth id and token, and type AUTH_ID.
     */
    public static void clearUserPassword(Activity activity)
    {
        SharedPreferences perferences =
            activity.getSharedPreferences(USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = perferences.edit();
        edit.putString(USER_PASS, "");
        edit.putString(AUTH_ID, "");
        edit.putString(USER_TYPE, "");
        edit.putString(USER_TOKEN, "");
        edit.commit();
    }
    
    /**
     * 获取保存的用户信息
     * @param activity 当前的Activity
     * @return 保存的用户信息
     */
    public static User getUser(Activity activity)
    {
        // The result is never null. When nothing has been saved, every field comes from the
        // defaults below.
        User user = new User();
        SharedPreferences preferences =
            activity.getSharedPreferences(USER, Activity.MODE_PRIVATE);
        
        String userName = preferences.getString(USER_NAME, "");
        // saveUser and clearUserPassword write only "" to this key, so the password read back here
        // is empty.
        String userPass = preferences.getString(USER_PASS, "");
        String authId = preferences.getString(AUTH_ID, "");
        // Missing key: getString returns "AUTH_ID", which is not "", so the type is "AUTH_ID".
        // Stored "" after a clear: the first read gives "", so the fallback "AUTH_ID" is used. Any
        // other stored name passes through unchanged.
        String userType = "".equals(preferences.getString(USER_TYPE, "AUTH_ID"))?"AUTH_ID":preferences.getString(USER_TYPE, "AUTH_ID");
        // Enum.valueOf throws IllegalArgumentException when the stored text is not a constant name
        // of UserCredentialType.
        AuthenticationServiceWebservice.UserCredentialType finalUserType = Enum.valueOf(AuthenticationServiceWebservice.UserCredentialType.class, userType);
        String token = preferences.getString(USER_TOKEN, "");
        
        user.setUserName(userName);
        user.setUserPass(userPass);
        user.setAuthId(authId);
        user.setUserType(finalUserType);
        user.setToken(token);
        
        return user;
    }
    
    /**
     * 保存地理位置设置
     * 
     * @param activity 上下文
     * @param local 需要保存的城市名
     */
    public static void saveLocal(Activity activity,
            String local)
    {
        SharedPreferences perferences =
            activity.getSharedPreferences(LOCALTION,
                    Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = perferences.edit();
        // Null and empty input both store "", which is also what getLocal returns when nothing was
        // saved.
        if (local == null || "".equals(local))
        {
            edit.putString(LOCAL_NAME, "");
        }
        else
        {
            edit.putString(LOCAL_NAME, local);
        }
        edit.commit();
    }
    
    /**
     * 获取地理位置设置
     * @param activity 上下文
     * @return 保存的位置
     */
    public static String getLocal(Activity activity)
    {
        SharedPreferences preferences =
            activity.getSharedPreferences(LOCALTION,
                    Activity.MODE_PRIVATE);
        
        // Returns "" both when no city was saved and when an empty one was, so callers cannot tell
        // the two apart.
        String localName = preferences.getString(LOCAL_NAME, "");
        
        return localName;
    }
    
    /**
     * 保存座位提示选项
     * 
     * @param activity 上下文
     * @param seatTipsSetting 选项
     */
    public static void saveSeatTipsSetting(Activity activity, boolean seatTipsSetting)
    {
        SharedPreferences preferences =
            activity.getSharedPreferences(SETTING,
                    Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SEAT_TIPS_SETTING, seatTipsSetting);
        edit.commit();
    }
    
    /**
     * 获取座位提示选项
     * 
     * @param activity 上下文
     * @return 保存的设置
     */
    public static boolean getSeatTipsSetting(Activity activity)
    {
        SharedPreferences preferences =
            activity.getSharedPreferences(SETTING,
                    Activity.MODE_PRIVATE);
        
        // Defaults to true, so seat tips stay on until false has been saved.
        boolean seatTipsSetting = preferences.getBoolean(SEAT_TIPS_SETTING, true);
        
        return seatTipsSetting;
    }
    
    /**
     * 保存阿里百川登录返回数据
     * 
     * @param activity 上下文
     * @param params 需要保存的阿里百川用户信息
     */
    public static void saveAliAuthParams(Activity activity,
            AliAuthParams params)
    {
        // A null activity saves nothing. params is used without a check, so it must be non-null,
        // while its three values may be null.
        if (activity != null)
        {
            SharedPreferences perferences =
                activity.getSharedPreferences(ALI,
                        Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putString(ALI_UID, params.getUid());
            edit.putString(ALI_REFRESH_TOKEN, params.getRefreshToken());
            edit.putString(ALI_ACCESS_TOKEN, params.getAccessToken());
            edit.commit();
        }
    }
    
    /**
     * 获取保存的阿里百川信息
     * 
     * @param activity 上下文
     * @return 保存的阿里百川用户信息
     */
    public static AliAuthParams getAliAuthParams(Activity activity)
    {
        AliAuthParams params;
        // Returns null only when activity is null. Otherwise it returns a new AliAuthParams whose
        // fields are "" for any key never saved.
        if (activity == null)
        {
            return null;
        }
        SharedPreferences preferences =
            activity.getSharedPreferences(ALI,
                    Activity.MODE_PRIVATE);
        
        String uid = preferences.getString(ALI_UID, "");
        String refreshToken = preferences.getString(ALI_REFRESH_TOKEN, "");
        String accessToken = preferences.getString(ALI_ACCESS_TOKEN, "");
        
        params = new AliAuthParams(uid, refreshToken, accessToken);
        
        return params;
    }
    
    /**
     * 是否注册推送
     * 
     * @param context 上下文
     */
    public static boolean isRegister(Context context)
    {
        // A null context counts as not registered, the same answer as a missing key.
        if (context != null)
        {
            SharedPreferences perferences =
            		context.getSharedPreferences(NOTICATION,Activity.MODE_PRIVATE);
            boolean deviceIsReg = perferences.getBoolean(DEVICE_IS_REG, false);
            return deviceIsReg;
        }
        return false;
    }
    
    /**
     * 保存通知中心注册
     * 
     * @param context 上下文
     */
    public static void saveRegister(Context context)
    {
        if (context != null)
        {
            SharedPreferences perferences =
            		context.getSharedPreferences(NOTICATION,
                        Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Only true is ever written. No method here resets this flag to false.
            edit.putBoolean(DEVICE_IS_REG, true);
            edit.commit();
        }
    }
    
    /**
     * 获得记住的模式
     * 
     * @param activity 上下文
     */
    public static int getFilmMode(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(MODE, Activity.MODE_PRIVATE);
            // Defaults to 0, the same value returned for a null activity, so 0 also means that no
            // mode was saved.
            int temp = perferences.getInt(FILMMODE, 0);
            return temp;
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * 保存切换电影院时的模式
     * 
     * @param activity 上下文
     * @param mode 模式
     */
    public static void setFilmMode(Activity activity, int mode)
    {
        if (activity != null)
        {
            SharedPreferences perferences =
                activity.getSharedPreferences(MODE,
                        Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putInt(FILMMODE, mode);
            edit.commit();
        }
    }
    
    
    /**
     * Returns null for a null activity. Otherwise it returns a new AutoLoginType with an empty
     * login type and autoLogin false when nothing was saved.
     */
    public static AutoLoginType gettype(Activity activity)
    {
    	AutoLoginType lt;
        if (activity == null)
        {
            return null;
        }
        SharedPreferences preferences = activity.getSharedPreferences(TYPE, Activity.MODE_PRIVATE);
        lt = new AutoLoginType();
        lt.setLoginType(preferences.getString(USER_LOGINTYPE, ""));
        lt.setAutoLogin(preferences.getBoolean(AUTO_LOGIN, false));
        return lt;
    }
    
    
    /**
     * type is used without a null check, so it must be non-null when activity is non-null.
     */
    public static void savetype(Activity activity, AutoLoginType type)
    {
        if (activity != null)
        {
            SharedPreferences perferences =
            		activity.getSharedPreferences(TYPE,
                        Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putString(USER_LOGINTYPE, type.getLoginType());
            edit.putBoolean(AUTO_LOGIN, type.getAutoLogin());
            edit.commit();
        }
    }
    
    /**
     * 保存单张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveOneShowseatNotic(Activity activity,Boolean s)
    {
    	
        // s is a Boolean that gets unboxed for putBoolean, so a null s throws
        // NullPointerException. The same holds for every seat-notice saver below.
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(ONESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putBoolean(ONENOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取单张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getOneShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(ONESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true, so the notice is on until false is saved. The return type is
            // Boolean: a null activity gives null, and unboxing that result throws.
            return perferences.getBoolean(ONENOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存二张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveTwoShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(TWOSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under TWONOTIC in the TWOSHOWSEATNOTIC file; getTwoShowseatNotic reads the
            // same pair.
            edit.putBoolean(TWONOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取二张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getTwoShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(TWOSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(TWONOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存三张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveThreeShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(THREESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under THREENOTIC in the THREESHOWSEATNOTIC file.
            edit.putBoolean(THREENOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取三张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getThreeShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(THREESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(THREENOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * 保存4张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveFourShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(FOURSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under FOURNOTIC in the FOURSHOWSEATNOTIC file.
            edit.putBoolean(FOURNOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取4张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getFourShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(FOURSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(FOURNOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存5张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveFiveShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(FIVESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under FIVENOTIC in the FIVESHOWSEATNOTIC file.
            edit.putBoolean(FIVENOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取5张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getFiveShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(FIVESHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(FIVENOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存6张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveSixShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SIXSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under SIXNOTIC in the SIXSHOWSEATNOTIC file.
            edit.putBoolean(SIXNOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取6张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getSixShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SIXSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(SIXNOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存7张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveSevenShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SEVENSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Stored under SEVENNOTIC in the SEVENSHOWSEATNOTIC file.
            edit.putBoolean(SEVENNOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取7张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getSevenShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SEVENSHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(SEVENNOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * 保存两张低价大于
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveShowseatNotic(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SHOWSEATNOTIC, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Writes the ONEFOURNOTIC key; getShowseatNotic must read the same key to see this
            // value.
            edit.putBoolean(ONEFOURNOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取两张低价大于通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getShowseatNotic(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SHOWSEATNOTIC, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(ONEFOURNOTIC, true);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存两张极低价通知
     * 
     * @param s ShowseatNoticationSwitch
     */
    public static void saveShowseatNoticEx(Activity activity,Boolean s)
    {
    	
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SHOWSEATNOTICEX, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Writes the FIVESEVENNOTIC key inside the SHOWSEATNOTICEX file.
            edit.putBoolean(FIVESEVENNOTIC, s);
            edit.commit();
        }
    }
    
    /**
     * 获取两张极低价通知
     * 
     * @param activity 上下文
     * @return isRemindNextTime
     */
    public static Boolean getShowseatNoticEx(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(SHOWSEATNOTICEX, Activity.MODE_PRIVATE);
            // Defaults to true when unset; null only for a null activity.
            return perferences.getBoolean(FIVESEVENNOTIC, true);
        }
        else
        {
            return null;
        }
    }


    /**
     * 获取系统配置信息
     * 
     * @param activity 上下文
     * @return configString
     */
    public static String getConfig(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
            // Returns null both for a null activity and for a missing key, so null means that no
            // configuration is available.
            return perferences.getString(CONFIGSTRING, null);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存系统配置信息
     * 
     * @param activity 上下文
     * @param configString 配置信息
     */
    public static void saveConfig(Activity activity,
            String configString)
    {
        if (activity != null)
        {
            SharedPreferences perferences =
                activity.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // Passing a null configString to putString removes the key, so getConfig returns null
            // afterwards.
            edit.putString(CONFIGSTRING, configString);
            edit.commit();
        }
    }
    
    /**
     * 获取上次使用的手机号码显示
     * */
    public static String getLastUsePhone(Activity activity)
    {
        if (activity != null)
        {
            SharedPreferences perferences = activity.getSharedPreferences(PHONE, Activity.MODE_PRIVATE);
            // Returns null when no number was saved, as it does for a null activity.
            return perferences.getString(LASTUSEPHONENUM, null);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存上次使用的手机号码显示
     * @param activity 上下文
     * @param phoneNum 手机号码
     */
    public static void saveLastUsePhone(Activity activity,
            String phoneNum)
    {
        if (activity != null)
        {
            SharedPreferences perferences =
                activity.getSharedPreferences(PHONE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            // A null phoneNum removes the key, so the next getLastUsePhone returns null.
            edit.putString(LASTUSEPHONENUM, phoneNum);
            edit.commit();
        }
    }
}
