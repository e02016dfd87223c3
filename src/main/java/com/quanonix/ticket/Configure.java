/*
 * Serves string settings from the resource bundle com.quanonix.ticket.config through the nested
 * loader. Each public getter maps one fixed key to a lookup, and a missing key comes back as ""
 * rather than null or an exception. Looked-up values are cached in a concurrent map for the life
 * of the process. The class holds only static methods, and its constructor always throws.
 */
package com.quanonix.ticket;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public final class Configure {
	
	static class ConfigureLoader
	{
		private static final String BUNDLE_NAME = "com.quanonix.ticket.config";
		/**
		 * The bundle loads when ConfigureLoader is first used. If it cannot be found, getBundle
		 * throws, and that class initialization fails.
		 */
		private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();
		private ConfigureLoader() {}
		
		public static String getString(final String key)
		{
			String value = "";
			// Missing keys are cached as "" too, so a key that is absent is only looked up in the
			// bundle once.
			if(CACHE.containsKey(key))
			{
				value = CACHE.get(key);
			}
			else
			{
				value = getRawString(key);
				if(null == value)
				{
					value = "";
				}
				CACHE.put(key, value);
			}
			return value;
		}
		
		/**
		 * Swallows MissingResourceException and returns null, which getString then turns into "".
		 */
		public static String getRawString(final String key)
		{
			String value = null;
			try
			{
				value = RESOURCE_BUNDLE.getString(key);
			}
			catch(final MissingResourceException mre)
			{
				
			}
			return value;
		}
	}
	
	private Configure()
	{
		// Throws even if reached by reflection. The message comes from the bundle and is "" if
		// that key is absent.
		throw new AssertionError(ConfigureLoader.getString("Configure.INIT_UTIL_CLASS_ERROR_MESSAGE"));
	}
	
	public static int getSoapVersion()
	{
		// A fixed number, not read from the bundle.
		return 110;
	}

	public static String getMobileServiceURL()
	{
		return ConfigureLoader.getString("Configure.MOBILE.SERVICE.URL");
	}
	
	public static String getVerifyServiceURL()
	{
		return ConfigureLoader.getString("Configure.VERIFY.SERVICE_URL");
	}
	
	public static String getTicketNamespace()
	{
		return ConfigureLoader.getString("Configure.TICKET.NAMESPACE");
	}
	
	public static String getTicketURL()
	{
		return ConfigureLoader.getString("Configure.TICKET.URL");
	}
	
	public static String getUserId()
	{
		return ConfigureLoader.getString("Configure.USER_ID");
	}
	
	public static String getUserPass()
	{
		return ConfigureLoader.getString("Configure.USER_PASS");
	}
	
	public static String getApiKey()
	{
		return ConfigureLoader.getString("Configure.APIKEY");
	}
	
	public static String getCommentURL()
	{
		return ConfigureLoader.getString("Configure.COMMENT_URL");
	}
	
	public static String getCommentNameSpace()
	{
		return ConfigureLoader.getString("Configure.COMMENT.NAMESPACE");
	}
	
	public static String getWebTicketURL()
	{
		return ConfigureLoader.getString("Configure.WEBTICKET.URL");
	}
	
	public static String getTradesURL()
	{
		return ConfigureLoader.getString("Configure.TRADES.URL");
	}
}
