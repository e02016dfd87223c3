/*
 * Handles JPush broadcasts, boot completion and a custom "film_ticket_notication" action. When a
 * push notification is opened, parserNotificationType reads its type from the extras XML. If the
 * type is "activity", parserCinemaAtivity builds a CinemaActivities and its first entry is handed
 * to ActivityDetailActivity. Received pushes are only logged; boot starts NoticationService, and
 * the custom action posts a local notification that opens OffLineOrdersActivity. Both static
 * parsers catch parser setup, SAX and IO errors, log a warning and return whatever result they had
 * built so far.
 */
package com.quanonix.ticket.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.activity.OffLineOrdersActivity;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.service.NoticationService;
import com.quanonix.ticket.util.AndroidUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BootReceiverEx extends BroadcastReceiver {
	/**
	 * logger
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(BootReceiverEx.class.getSimpleName());

	/**
	 * Notification id for notification(). It starts at 20 and is incremented after each post, so
	 * successive notifications from this instance get distinct ids and do not replace each other.
	 */
	private int key = 20;

	/**
	 * Value of the notificationType element that marks an opened push as a cinema activity.
	 */
	private static final String NOTIFICATION_ACTIVITY = "activity";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the three JPush branches read the bundle; the boot and custom-action branches
		// ignore it.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			openNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LOGGER.info("接受到推送下来的通知");
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			LOGGER.info(
					"a",
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// The service is started on each boot-completed broadcast; nothing else is done here.
			context.startService(new Intent(context, NoticationService.class));
		} else if (intent.getAction().equals("film_ticket_notication")) {
			// The three strings come straight from the intent extras; an extra that is absent
			// arrives as null.
			notification(context, intent.getStringExtra("contentTile"),
					intent.getStringExtra("contentText"),
					intent.getStringExtra("tickerText"));
		}

	}

	private void notification(Context context, String contentTile,
			String contentText, String tickerText) {
		NotificationManager notificationManager = AndroidUtil
				.getNotificationManager(context);

		// Tapping the posted notification leads to the offline orders screen.
		Intent intent = new Intent(context, OffLineOrdersActivity.class);

		Notification notification = AndroidUtil.getNotification(context,
				contentTile, contentText, tickerText, intent);

		// AUTO_CANCEL removes the notification once it is tapped; sound and vibration are added on
		// top of whatever defaults the builder already set.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(key, notification);
		// Incremented only after notify, so the first post uses id 20, the next 21, and so on.
		key++;

	}

	/**
	 * Only logs the title, alert and extras; nothing is shown or stored, and context is unused.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		String title;
		title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		LOGGER.info("title : " + title);
		String message;
		message = bundle.getString(JPushInterface.EXTRA_ALERT);
		LOGGER.info("message : " + message);
		String extras;
		extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LOGGER.info("extras : " + extras);
	}

	/**
	 * The extras XML is parsed twice: once for its type, then in full for the activity list. Any
	 * other type, or an empty list, opens nothing.
	 */
	private void openNotification(Context context, Bundle bundle) {
		String extras;
		extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String noticationType = BootReceiverEx.parserNotificationType(extras);
		if (NOTIFICATION_ACTIVITY.equals(noticationType)) {
			Intent mIntent = new Intent(context, ActivityDetailActivity.class);
			CinemaActivities cinemaActivities = BootReceiverEx
					.parserCinemaAtivity(extras);

			if (cinemaActivities.getActivityList() != null
					&& !cinemaActivities.getActivityList().isEmpty()) {
				CinemaActivity cinemaActivity = cinemaActivities
						.getActivityList().get(0);
				// Only the first activity in the list is passed on, even if the XML holds several.
				mIntent.putExtra("activity", cinemaActivity);
				
				// Tells the detail screen that it was launched from a push rather than from inside
				// the app.
				mIntent.putExtra("isNotification", true);
				// NEW_TASK is needed because the Context here is the receiver's, not an Activity,
				// and starting an activity from it requires a new task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}

		}

	}

	/**
	 * Returns the text of the first notificationType element found anywhere below the root. It
	 * returns "" when that element is missing or parsing fails. For example,
	 * <data><notificationType>activity</notificationType></data> yields "activity".
	 */
	public static String parserNotificationType(String dataXml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String type = "";
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder
					.parse(new InputSource(new StringReader(dataXml)));
			Element root = dom.getDocumentElement();
			Node activitiesNodeList = root.getElementsByTagName(
					"notificationType").item(0);
			if (activitiesNodeList != null) {
				type = activitiesNodeList.getTextContent();
			}

		} catch (ParserConfigurationException e) {
			LOGGER.warn(e.getMessage());
		} catch (SAXException e) {
			LOGGER.warn(e.getMessage());
		} catch (IOException e) {
			LOGGER.warn(e.getMessage());
		}
		return type;
	}

	/**
	 * Parses the activity-list XML. The root's result and message attributes come first; the first
	 * "activities" element must then hold, in this order, totalCount, currentCount and a list of
	 * activity elements. Parse errors are logged, not thrown.
	 */
	public static CinemaActivities parserCinemaAtivity(String dataXml) {

		LOGGER.debug("response from[qryCinemaAtivity]: {}", dataXml);
		CinemaActivities activities = new CinemaActivities();
		List<CinemaActivity> activityList = new ArrayList<CinemaActivity>();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder
					.parse(new InputSource(new StringReader(dataXml)));
			Element root = dom.getDocumentElement();
			activities.setResult(root.getAttribute("result"));
			activities.setMessage(root.getAttribute("message"));
			if (!root.hasChildNodes()) {
				// Early returns skip setActivityList, so the caller gets an object whose list was
				// never set here; openNotification checks for a null list for this reason.
				return activities;
			}
			Node activitiesNodeList = root.getElementsByTagName("activities")
					.item(0);
			if (activitiesNodeList == null
					|| !activitiesNodeList.hasChildNodes()) {
				return activities;
			}
			// totalCount
			Node total = activitiesNodeList.getChildNodes().item(0);

			activities.setTotalCount(total.getFirstChild().getNodeValue());

			// currentCount
			Node current = activitiesNodeList.getChildNodes().item(1);
			activities.setCurrentCount(current.getFirstChild().getNodeValue());

			// activityList
			Node activitiesNode = activitiesNodeList.getChildNodes().item(2);
			// The activity list is optional; without a third child, only the counts are filled in.
			if (activitiesNode != null) {

				NodeList activityNodeList = activitiesNode.getChildNodes();
				for (int j = 0; j < activityNodeList.getLength(); j++) {
					CinemaActivity activity = new CinemaActivity();

					NodeList activityNode = activityNodeList.item(j)
							.getChildNodes();
					for (int h = 0; h < activityNode.getLength(); h++) {
						// Every child of an activity is cast to Element, so activities must
						// contain elements only. Fields are matched by tag name. Empty elements
						// are skipped, so their fields stay unset.
						Element single = (Element) activityNode.item(h);
						String nodeName = activityNode.item(h).getNodeName();

						if (single.getFirstChild() == null) {
							continue;
						}

						if ("index".equals(nodeName)) {
							activity.setIndex(single.getFirstChild()
									.getNodeValue());
						}
						if ("title".equals(nodeName)) {
							activity.setTitle(single.getFirstChild()
									.getNodeValue());
						}
						if ("createAt".equals(nodeName)) {
							activity.setCreateAt(single.getFirstChild()
									.getNodeValue());
						}
						if ("cinemaLinkId".equals(nodeName)) {
							activity.setCinemaLinkId(single.getFirstChild()
									.getNodeValue());
						}

						if ("state".equals(nodeName)) {
							activity.setState(single.getFirstChild()
									.getNodeValue());
						}
						if ("beginDate".equals(nodeName)) {
							activity.setBeginDate(single.getFirstChild()
									.getNodeValue());
						}
						if ("endDate".equals(nodeName)) {
							activity.setEndDate(single.getFirstChild()
									.getNodeValue());
						}
						if ("content".equals(nodeName)) {
							activity.setContent(single.getFirstChild()
									.getNodeValue());
						}
						// pictureLinks
						if ("pictureLinks".equals(nodeName)) {
							List<PictureLink> pictureLinksList = new ArrayList<PictureLink>();
							NodeList pictureLinksNodeList = single
									.getChildNodes();
							for (int k = 0; k < pictureLinksNodeList.getLength(); k++) {
								PictureLink pictureLink = new PictureLink();
								Element pictureLinkEle = (Element) pictureLinksNodeList
										.item(k);
								Node pictureLinkNode = pictureLinksNodeList
										.item(k);
								if (pictureLinkNode.getFirstChild() == null) {
									continue;
								}
								pictureLink.setType(pictureLinkEle
										.getAttribute("type"));
								pictureLink
										.setUrl(pictureLinkNode.getFirstChild()
												.getNodeValue());

								pictureLinksList.add(pictureLink);
							}
							activity.setPictureLinks(pictureLinksList);
						}
					}
					// Added even if none of its children matched a known name.
					activityList.add(activity);

				}
			}

		} catch (ParserConfigurationException e) {
			LOGGER.warn(e.getMessage());
		} catch (SAXException e) {
			LOGGER.warn(e.getMessage());
		} catch (IOException e) {
			LOGGER.warn(e.getMessage());
		}

		// Reached after a full parse or a caught exception. A failed parse throws before the loop,
		// so in that case the list is empty.
		activities.setActivityList(activityList);
		return activities;
	}
}
