/*
 * Provides one shared ConfigService that builds a Config in two ways. getDefaultConfig feeds the
 * bundled Config.xml asset to configDataParser, which maps leaf tags onto setters and attaches
 * grouped structures when their end tags arrive. getConfig sends the string stored in
 * SharedPreferences as the verValue of a QRY_CONFIG request. When the reply flags an update, it
 * saves the returned JSON and deserializes it with Gson; otherwise it deserializes the stored
 * string. That stored string is therefore both the request's version value and the fallback
 * configuration.
 */
package com.quanonix.ticket.service;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.google.gson.Gson;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.WebFunctionName;
import com.quanonix.ticket.httpservice.HttpService;
import com.quanonix.ticket.model.CinemaDetialImages;
import com.quanonix.ticket.model.Config;
import com.quanonix.ticket.model.ConfigCheck;
import com.quanonix.ticket.model.MemberCardBindTip;
import com.quanonix.ticket.model.ScreenMBCTicketTypeForDiscount;
import com.quanonix.ticket.model.ScreenTicketType;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigService {
	
	/**
	 * Response-map key whose value, when it equals NEED_UPDATE, signals that the reply carries a
	 * new configuration under "result".
	 */
	private static String updateKey ="model";
	
	private static String NEED_UPDATE = "1";
	
	private ConfigService(){}
	
	/**
	 * The holder class is only initialized on the first getInstance call, so the instance is
	 * created lazily and once under the JVM's class-initialization rules.
	 */
	private static class ConfigServiceHolder{
		private static ConfigService Instance = new ConfigService();
	}

	public static ConfigService getInstance() {
		return ConfigServiceHolder.Instance;
	}
	
	public Config getDefaultConfig(Context con) throws IOException,
			XmlPullParserException {
		InputStream in = con.getAssets().open("Config.xml");
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the pull parser work out the encoding from the stream itself.
		parser.setInput(in, null);
		return configDataParser(parser);
	}

	/**
	 * One pass over the document; the accumulators below live for the whole parse and are handed
	 * to Config only when their enclosing end tag arrives, so a group with no end tag never
	 * reaches the result.
	 */
	public Config configDataParser(XmlPullParser parse)
			throws XmlPullParserException, IOException {
		Config config = new Config();
		int eventType = parse.getEventType();
		MemberCardBindTip bindTip = new MemberCardBindTip();
		ScreenTicketType screenTicketType = new ScreenTicketType();
		ScreenMBCTicketTypeForDiscount mbcTicketType = new ScreenMBCTicketTypeForDiscount();
		List<String> dates = new ArrayList<String>();
		List<String> ticketTypes = new ArrayList<String>();
		List<String> mbcTicketTypes = new ArrayList<String>();
		List<String> detialImages = new ArrayList<String>();
		Map<String, String> cinemaTips = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("DeployTime".equals(parse.getName())) {
					config.setDeployTime(parse.nextText());
				} else if ("AppWelcome".equals(parse.getName())) {
					config.setAppWelcome(parse.nextText());
				} else if ("AppCity".equals(parse.getName())) {
					config.setAppCity(parse.nextText());
				} else if ("CreateMemberCardFlg".equals(parse.getName())) {
					config.setCreateMemberCardFlg(parse.nextText());
				} else if ("MarketPriceFlg".equals(parse.getName())) {
					config.setMarketPriceFlg(parse.nextText());
				} else if ("UnfoldShowFlag".equals(parse.getName())) {
					config.setUnfoldShowFlag(parse.nextText());
				} else if ("UnfoldShowNum".equals(parse.getName())) {
					config.setUnfoldShowNum(parse.nextText());
				} else if ("LoginTime".equals(parse.getName())) {
					config.setLoginTime(parse.nextText());
				} else if ("BindMemberCardTip".equals(parse.getName())) {
					// collected when the tag ends
				} else if ("Feature".equals(parse.getName())) {
					bindTip.setFeature(parse.nextText());
				} else if ("LinkId".equals(parse.getName())) {
					// The LinkId element's first attribute becomes the map key and its text the
					// value; a repeated key keeps the last text.
					cinemaTips.put(parse.getAttributeValue(0), parse.nextText());
				} else if ("BaiduMapKey".equals(parse.getName())) {
					config.setBaiduMapKey(parse.nextText());
				} else if ("MBCOrderSuccessNotice".equals(parse.getName())) {
					config.setMBCOrderSuccessNotice(parse.nextText());
				} else if ("MBCBookedSuccessNotice".equals(parse.getName())) {
					config.setMBCBookedSuccessNotice(parse.nextText());
				} else if ("OtherOrderSuccessNotice".equals(parse.getName())) {
					config.setOtherOrderSuccessNotice(parse.nextText());
				} else if ("OtherBookedSuccessNotice".equals(parse.getName())) {
					config.setOtherBookedSuccessNotice(parse.nextText());
				} else if ("SelectSeatNotice".equals(parse.getName())) {
					config.setSelectSeatNotice(parse.nextText());
				} else if ("PayMethodBookingNotice".equals(parse.getName())) {
					config.setPayMethodBookingNotice(parse.nextText());
				} else if ("PayMethodBuyNotice".equals(parse.getName())) {
					config.setPayMethodBuyNotice(parse.nextText());
				} else if ("MemberCardBindingOption".equals(parse.getName())) {
					config.setMemberCardBindingOption(parse.nextText());
				} else if ("TheatreModule".equals(parse.getName())) {
					config.setTheatreModule(parse.nextText());
				} else if ("ShowCinemaScheduleNotice".equals(parse.getName())) {
					config.setShowCinemaScheduleNotice(parse.nextText());
				} else if ("HallNotice".equals(parse.getName())) {
					config.setHallNotice(parse.nextText());
				} else if ("MBCInfoOnlyAllowModifyPhoneNum"
						.equals(parse.getName())) {
					config.setMBCInfoOnlyAllowModifyPhoneNum(parse.nextText());
				} else if ("BuyNotice".equals(parse.getName())) {
					config.setBuyNotice(parse.nextText());
				} else if ("BookNotice".equals(parse.getName())) {
					config.setBookNotice(parse.nextText());
				} else if ("TicketTypeAutoSelect".equals(parse.getName())) {
					config.setTicketTypeAutoSelect(parse.nextText());
				} else if ("MBCBuyTicketsShowConfirmId".equals(parse
						.getName())) {
					config.setMBCBuyTicketsShowConfirmId(parse.nextText());
				} else if ("MBCAllInOne".equals(parse.getName())) {
					config.setMBCAllInOne(parse.nextText());
				} else if ("MBCLoginForbidden".equals(parse.getName())) {
					config.setMBCLoginForbidden(parse.nextText());
				} else if ("ShowFilmPage".equals(parse.getName())) {
					config.setShowFilmPage(parse.nextText());
				} else if ("ShowThirdLogin".equals(parse.getName())) {
					config.setShowThirdLogin(parse.nextText());
				} else if ("ShowWeiXinShare".equals(parse.getName())) {
					config.setShowWeiXinShare(parse.nextText());
				} else if ("CopyrightShow".equals(parse.getName())) {
					config.setCopyrightShow(parse.nextText());
				} else if ("ShowLocationSelectorFirstLaunch".equals(parse.getName())) {
					config.setShowLocationSelectorFirstLaunch(parse.nextText());
				} else if ("ScreenTicketType".equals(parse.getName())) {
					// Only the screen attribute is read here, without nextText, so the parser can
					// go on into the child TicketType and MBCTicketType elements.
					screenTicketType.setScreen(parse
							.getAttributeValue(null, "screen"));
				} else if ("TicketType".equals(parse.getName())) {
					// These lists are not scoped to an enclosing element: any TicketType or
					// MBCTicketType tag in the document is added, and repeated groups keep adding
					// to the same list.
					ticketTypes.add(parse.nextText());
				} else if ("MBCTicketType".equals(parse.getName())) {
					mbcTicketTypes.add(parse.nextText());
				} else if ("ModifyMBCInfosAccordingToIDCard".equals(parse.getName())) {
					config.setModifyMBCInfosAccordingToIDCard(parse.nextText());
				} else if ("ScreenMBCTicketTypeForDiscount".equals(parse.getName())) {
					mbcTicketType.setScreen(parse
							.getAttributeValue(null, "screen"));
				} else if ("Date".equals(parse.getName())) {
					dates.add(parse.nextText());
				} else if ("GuidePageCount".equals(parse.getName())) {
					config.setGuidePageCount(parse.nextText());
				} else if ("ALIFee".equals(parse.getName())) {
					config.setALIFee(parse.nextText());
				} else if ("ReChargeTimes".equals(parse.getName())) {
					config.setReChargeTimes(parse.nextText());
				} else if ("MemberCardBindHint".equals(parse.getName())) {
					config.setMemberCardBindHint(parse.nextText());
				} else if ("CinemaDetialImages".equals(parse.getName())) {
					// Starting a new list here discards image entries seen before the latest
					// CinemaDetialImages start tag.
					detialImages = new ArrayList<String>();
				} else if ("image".equals(parse.getName())) {
					detialImages.add(parse.nextText());
				} else if ("unbindInterfacebeta".equals(parse.getName())) {
					config.setUnbindInterfacebeta(parse.nextText());
				} else if ("StartBtTextColor".equals(parse.getName())) {
					config.setStartBtTextColor(parse.nextText());
				} else if ("qrySpecialCard".equals(parse.getName())) {
					config.setQrySpecialCard(parse.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("BindMemberCardTip".equals(parse.getName())) {
					bindTip.setCinemaTips(cinemaTips);
					config.setBindMemberCardTip(bindTip);
				} else if ("ScreenTicketType".equals(parse.getName())) {
					// The same list objects keep growing after they are handed over, so a second
					// ScreenTicketType group ends up holding both groups' types.
					screenTicketType.setListTicketType(ticketTypes);
					screenTicketType.setListMBCTicketType(mbcTicketTypes);
					config.setScreenTicketType(screenTicketType);
				} else if ("ScreenMBCTicketTypeForDiscount".equals(parse.getName())) {
					mbcTicketType.setDate(dates);
					config.setScreenMBCTicketTypeForDiscount(mbcTicketType);
				} else if ("CinemaDetialImages".equals(parse.getName())) {
					CinemaDetialImages cdi = new CinemaDetialImages();
					cdi.setImageList(detialImages);
					config.setCinemaDetialimages(cdi);
				}
				break;
			}
			eventType = parse.next();
		}
		// Tags not matched above are ignored, and Config fields with no matching tag stay at their
		// defaults.
		return config;
	}
	
	public Config getConfig(Activity activity) {
		
		ConfigCheck headerObject = new ConfigCheck();
		String verStr = SharedPreferencesService.getConfig(activity);
		// With nothing stored, no verValue is set on the request header.
		if (!AndroidUtil.isEmpty(verStr)) {
			headerObject.setVerValue(verStr);
		}
		// The POST uses UTF-8 for both request and response and may yield a null map, which
		// parserConfig handles.
		Map<String, Object> resultMap = HttpService
				.executeHttpPost(Configure.getWebTicketURL() + 
						WebFunctionName.QRY_CONFIG,HttpService.getSpecialMap(headerObject),
						null, "UTF-8", "UTF-8", HttpService.SUCCESSCODE);
		return parserConfig(activity, resultMap, verStr);
	}

	private Config parserConfig(Activity activity,
			Map<String, Object> resultMap, String verStr) {
		String resultStr = verStr;
		// Example: a reply of model "1" with a non-empty result saves and parses that result; a
		// reply of model "0", or a null map, falls back to the stored string.
		if(resultMap != null && resultMap.containsKey(updateKey) && needUpdateConfig(resultMap)) {
			resultStr = (String) resultMap.get("result");
			saveConfig(activity, resultStr);
		}
		
		// Returns null when neither the reply nor the stored string gives a non-empty value.
		return toConfig(resultStr);
	}

	private Config toConfig(String resultStr) {
		Gson gson = new Gson();
		Config config = null;
		if(!AndroidUtil.isEmpty(resultStr)) {
			config = gson.fromJson(resultStr, Config.class);
		}
		return config;
	}

	private boolean needUpdateConfig(Map<String, Object> resultMap) {
		// String.equals matches only a String "1", so a numeric 1 under the model key would not
		// trigger an update.
		return NEED_UPDATE.equals(resultMap.get(updateKey))
				&& resultMap.containsKey("result")
				&& !AndroidUtil.isEmpty(resultMap.get("result"));
	}
	
	private void saveConfig(Activity activity, String resultStr) {
		// Persisting the string makes it the verValue and the fallback for the next getConfig
		// call.
		SharedPreferencesService.saveConfig(activity, resultStr);
	}
}
