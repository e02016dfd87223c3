/*
 * Keeps session state in static fields shared by the whole process: the logged-in user, location,
 * card data, favourite cinemas, locations, config and a phone number. It also holds a
 * payment-code-to-label map filled at class initialization. Only login and logout touch storage,
 * through SharedPreferencesService. The other setters just replace references in memory, and
 * nothing here is synchronized.
 */
package com.quanonix.ticket;

import android.app.Activity;

import com.quanonix.ticket.interfacer.RefreshFavouriteCinema;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Config;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.persistence.SharedPreferencesService;

import java.util.HashMap;
import java.util.List;

public class SessionManager {

	private static User loginUser = null;
	private static LocationObject userLocation = null;
	private static String cardUser = null;
	private static UserCards usercards = null;
	private static List<Cinema> listFavouriate = null;
	public static List<LocationObject> listLocations;
    public static RefreshFavouriteCinema refreshFavourite = null;
    public static Config appConfig = null;

    public static HashMap<String, String> payMethodName = new HashMap<String, String>();

    public static HashMap<String,List<Cinema>> locationCinemaMap =  new HashMap<String,List<Cinema>>();

    public static String phoneNumber = "";

    static {
        // Keys are payment method codes and values are display labels. A code not listed gives
        // null from get.
        payMethodName.put("ALI", "支付宝支付");
        payMethodName.put("CASH", "现金支付");
        payMethodName.put("WEIXINPAY", "微信支付");
    }

	public static void userLogin(Activity activity, User argUser) 
	{
		// A null user is ignored, so any earlier logged-in user stays and nothing is saved.
		if (argUser != null)
		{
			loginUser = argUser;
			SharedPreferencesService.saveUser(activity, argUser);
		}
	}
	
	public static void userLogout(Activity activity)
	{
		// Only the user reference and stored password are cleared. Cards, favourites and location
		// keep their values.
		loginUser = null;
		SharedPreferencesService.clearUserPassword(activity);
	}
	
	public static User getLoginUser()
	{
		return loginUser;
	}
	
	public static LocationObject getUserLocation() {
		return userLocation;
	}

	public static void setUserLocation(LocationObject argLocation) {
		userLocation = argLocation;
	}

	public static String getCardUser() {
		return cardUser;
	}

	public static void setCardUser(String cardUser) {
		SessionManager.cardUser = cardUser;
	}

	public static UserCards getUsercards() {
		return usercards;
	}

	public static void setUsercards(UserCards usercards) {
		SessionManager.usercards = usercards;
	}

	public static List<Cinema> getListFavouriate() {
		return listFavouriate;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show here.
	 */
	public static void setListFavouriate(List<Cinema> listFavouriate) {
		SessionManager.listFavouriate = listFavouriate;
	}
}
