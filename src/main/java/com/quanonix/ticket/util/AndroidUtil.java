/*
 * Collects static helpers used across the app's screens: toasts and dialogs tied to an Activity,
 * date and show-time formatting, money and number formatting, input validation, delimiter-based
 * string parsing, distance estimation and small Android system queries. The dialog helpers share
 * static state: listDialog tracks open normal dialogs until each is dismissed, and loadDialog
 * holds the single loading dialog that ShowLoadingDialog builds and cancellLoadingDialog hides.
 * The double-back exit flow shares the static counter times, which a background thread resets two
 * seconds after the first press. Several formatters chain on one yyyy-MM-dd date string; for
 * example, getShowDateTimeContainDayForWeek calls getTimeFormate, formateDateToString, dayForWeek
 * and formateDateToString2 in turn.
 */
package com.quanonix.ticket.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.SettingInfo;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.model.complex.AdditionInfo;
import com.quanonix.ticket.model.complex.KeyValueOfstringstring;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.ume.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, so callers use the class name and share the fields declared here across
 * activities.
 */
public class AndroidUtil
	{

		/**
		 * Only getTimeFormate writes to this logger, when a time string is longer than four
		 * characters.
		 */
		private final static Logger LOGGER = LoggerFactory.getLogger("AndroidUtil");
		/**
		 * 显示Toast消息，默认为短消息
		 * 
		 * @param context
		 * @param message
		 */
		public static void showToast(Context context, String message)
			{
				// A null context shows nothing; the toast is centred horizontally and offset 80
				// pixels from the bottom edge.
				if (context != null)
					{
						Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
						toast.show();
					}
			}

		/**
		 * 显示Toast消息,并可决定消息的长短
		 * 
		 * @param context
		 * @param message
		 * @param length
		 *            1为长消息，其他值仍然使用短消息
		 */
		public static void showToast(Context context, String message, int length)
			{
				// Only the value 1 gives a long toast; any other value, such as 0 or 2, falls
				// through to the short overload.
				if (1 == length)
					{
						if (context != null)
							{
								Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
								toast.show();
							}
					}
				else
					{
						showToast(context, message);
					}
			}

		/**
		 * Shared across activities. Entries are removed whenever the dialog is dismissed, and
		 * destoryAllDialog clears the list.
		 */
		public static List<Dialog> listDialog = new ArrayList<Dialog>();

		/**
		 * Defaults to the scale animation and lets the back key dismiss the dialog; the full
		 * overload handles the buttons, the callbacks and listDialog tracking.
		 */
		public static void showNormalDialog(Activity activity, String messageText, String positiveButtonText, String negativeButtonText,
				NormalDialogCallback callback)
			{
				showNormalDialog(activity, messageText, positiveButtonText, negativeButtonText, R.style.dialogWindowAnim_scale, true, callback);
			}

		public static void showNormalDialog(final Activity activity, String messageText, String positiveButtonText, String negativeButtonText,
				int animStyle, boolean isBack, final NormalDialogCallback callback)
			{
				// Nothing is built or shown when the activity is null or already finishing, so no
				// callback can fire in that case.
				if (activity != null && !activity.isFinishing())
					{
						View view = LayoutInflater.from(activity).inflate(R.layout.normal_dialog, null);
						final Dialog normalDialog = createDialog(activity, view, animStyle, isBack);
						TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
						Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
						Button dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
						dialog_message.setText(messageText);
						// An empty or null button text hides that button instead of showing a
						// blank one, so passing null for negativeButtonText gives a single-button
						// dialog.
						if (!isEmpty(positiveButtonText))
							{
								dialog_ok.setText(positiveButtonText);
							}
						else
							{
								dialog_ok.setVisibility(View.GONE);
							}
						if (!isEmpty(negativeButtonText))
							{
								dialog_cancel.setText(negativeButtonText);
							}
						else
							{
								dialog_cancel.setVisibility(View.GONE);
							}
						// The callback runs before dismiss, so Positive still sees the dialog on
						// screen; dismiss then triggers the listener that drops it from
						// listDialog.
						dialog_ok.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
									{
										if (callback != null)
											{
												// The callback is skipped once the activity is
												// finishing. The dialog is still dismissed,
												// which removes it.
												if (activity != null && !activity.isFinishing())
													{
														callback.Positive();
													}
											}
										normalDialog.dismiss();
									}
							});
						// Mirrors the OK handler, but calls Negative.
						dialog_cancel.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
									{
										if (callback != null)
											{
												if (activity != null && !activity.isFinishing())
													{
														callback.Negative();
													}
											}
										normalDialog.dismiss();
									}
							});
						// Removing the dialog on dismissal keeps listDialog limited to open
						// dialogs, however they close: buttons, back key or destoryAllDialog.
						normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
							{
								@Override
								public void onDismiss(DialogInterface dialog)
									{
										listDialog.remove(normalDialog);
									}
							});
						normalDialog.show();
						// Added after show(). Any dismissal, including the back key, removes it.
						listDialog.add(normalDialog);
					}
			}

		public static void destoryAllDialog()
			{
				// Dismisses every tracked dialog and empties the list.
				for (Dialog d : new ArrayList<Dialog>(listDialog))
					{
						// Iterating over a copy keeps the loop independent of the removals that
						// each dismiss listener makes from listDialog.
						d.dismiss();
					}
				// Clearing afterwards leaves the list empty no matter when each dismiss listener
				// runs.
				listDialog.clear();
			}

		/**
		 * Builds a CustomDialog-styled dialog five sixths of the screen width with wrap-content
		 * height; integer math gives 900 px on a 1080 px wide screen. Touches outside do not
		 * cancel it, and animStyle sets its window animation.
		 */
		private static Dialog createDialog(final Activity activity, View layout, final int animStyle, final boolean isBack)
			{
				final Dialog normalDialog = new Dialog(activity, R.style.CustomDialog);
				final DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				normalDialog.setContentView(layout, new LinearLayout.LayoutParams(getScreenSize(activity).x * 5 / 6,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				normalDialog.setCanceledOnTouchOutside(false);
				final Window window = normalDialog.getWindow();
				window.setWindowAnimations(animStyle);
				normalDialog.dismiss();
				normalDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
							{
								// Reacts only to the first event of a back-key press, since held
								// keys repeat. When isBack is false the event is consumed and the
								// dialog stays; otherwise the dialog is dismissed and false still
								// lets default handling run.
								if (paramInt == KeyEvent.KEYCODE_BACK && paramKeyEvent.getRepeatCount() == 0)
									{
										if (!isBack)
											{
												return true;
											}
										normalDialog.dismiss();
									}
								return false;
							}
					});
				return normalDialog;

			}

		/**
		 * The one loading dialog shared by all activities; every method that touches it is static
		 * synchronized, so they lock on the AndroidUtil class.
		 */
		private static Dialog loadDialog = null;
		/**
		 * Defaults cancelable to true, so the back key can close the loading dialog.
		 */
		public static synchronized void ShowLoadingDialog(final Activity activity, String message, Boolean _isClickableOutside)
			{
				ShowLoadingDialog(activity, message,_isClickableOutside,true);
			}
		public static synchronized void ShowLoadingDialog(final Activity activity, String message, Boolean _isClickableOutside, Boolean cancelable)
			{
				// A new dialog is built only when none is showing. While one is visible the call
				// is ignored, so a later message does not replace the visible text.
				if (loadDialog == null || !loadDialog.isShowing())
					{
						View view = LayoutInflater.from(activity).inflate(R.layout.loading_view_dialog, null);
						loadDialog = new Dialog(activity, R.style.NoTitleDialogAndTransparent);
						loadDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						TextView _tips = (TextView) view.findViewById(R.id.tips);
						// A null or empty message hides the tips line instead of leaving an empty
						// gap under the spinner layout.
						if (!isEmpty(message))
							{
								_tips.setText(message);
								_tips.setVisibility(View.VISIBLE);
							}
						else
							{
								_tips.setText("");
								_tips.setVisibility(View.GONE);
							}
						loadDialog.setCanceledOnTouchOutside(_isClickableOutside);
						if (loadDialog != null)
							{
								// Showing is skipped for a finishing activity, and any exception
								// from show is caught and ignored, so the caller gets no signal
								// either way.
								try
									{
										if (!loadDialog.isShowing())
											{
												if (!activity.isFinishing())
													{
														loadDialog.show();
													}
											}
									}
								catch (Exception e)
									{
									}
							}
						// When not cancelable, every back-key event is consumed and other keys
						// pass through; the listener is attached after show and covers later key
						// presses.
						if (!cancelable)
							{
								loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
									{
										@Override
										public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2)
											{
												return arg1 == KeyEvent.KEYCODE_BACK;
											}
									});
							}
					}
			}

		/**
		 * Does nothing when no loading dialog exists or it is already hidden; the object stays in
		 * loadDialog, and the next ShowLoadingDialog call replaces it because it is not showing.
		 */
		public static synchronized void cancellLoadingDialog()
			{
				if (loadDialog != null && loadDialog.isShowing())
					{
						loadDialog.dismiss();
					}
			}

		/**
		 * True only while the shared loading dialog is on screen.
		 */
		public static synchronized boolean isLoadingDialog()
			{
				return loadDialog != null && loadDialog.isShowing();
			}

		/**
		 * 按美国格式解析数字，为空或解析失败时返回-1
		 * 
		 * @param argStr
		 * @return Number
		 */

		public static Number stringChangeNum(String argStr)
			{

				// Locale.US makes ',' a grouping separator and '.' the decimal point, so "1,234.5"
				// parses to 1234.5. NumberFormat.parse reads only a leading number, so "12ab"
				// gives 12, while text with no leading number keeps the -1 default.
				final NumberFormat format = NumberFormat.getInstance(Locale.US);
				Number number = -1;
				if (argStr != null && !argStr.equals(""))
					{
						try
							{
								number = format.parse(argStr);
							}
						catch (ParseException e1)
							{

								e1.printStackTrace();
							}
					}
				return number;
			}

		/**
		 * 参数四舍五入，保留n位小数
		 * 
		 * @param d
		 * @param n
		 * @return
		 */
		public static double doubleRound(double d, int n)
			{
				// Scales by 10^n, rounds to the nearest long, then scales back; for example,
				// doubleRound(3.14159, 2) computes Math.round(314.159) = 314 and returns 3.14.
				return Math.round(d * Math.pow(10, n)) / Math.pow(10, n);
			}

		/**
		 * Counts back presses for doubleClickExitSystem; the thread started by showExitToast sets
		 * it back to 0 after two seconds.
		 */
		public static int times = 0;

		/**
		 * 双击系统退出
		 * 
		 * @param activity
		 *            Activity
		 */

		public static void doubleClickExitSystem(Activity activity)
			{

				// A null activity leaves the counter untouched. The first press shows the exit
				// toast; a second press before the reset kills the process at once, without
				// finishing the activities.
				if (activity != null)
					{
						times++;
						if (times < 2)
							{
								showExitToast(activity);
							}
						else
							{
								android.os.Process.killProcess(android.os.Process.myPid());
							}
					}
			}

		/**
		 * show Toast MSG
		 * 
		 * @param activity
		 *            Activity
		 */
		private static void showExitToast(Activity activity)
			{

				// The app-name resource is looked up by name built from AppConfig.appFeature: a
				// feature value X reads string resource app_name_X, which is appended to the
				// exit_tip text.
				final String type = AppConfig.appFeature.toString();
				final String name = "app_name_" + type;
				final String packname = activity.getPackageName();
				final int app_name = activity.getResources().getIdentifier(name, "string", packname);
				Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.exit_tip)
						+ activity.getResources().getString(app_name), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
				toast.show();
				// A plain thread sleeps two seconds and then resets times, which opens the window
				// for a second press to exit. The reset still happens if the sleep is interrupted,
				// and each first press starts its own thread.
				Thread t = new Thread()
					{
						public void run()
							{
								try
									{
										this.sleep(2000L);
									}
								catch (InterruptedException e)
									{

										e.printStackTrace();
									}

								times = 0;

							}

					};
				t.start();
			}
		/**
		 * Keeps the first two characters only when the name has three or more, so a four-character
		 * name is cut to two; one- and two-character names and null are returned unchanged.
		 */
		public static String getCityString(final String cityName)
			{
				String result = cityName;
				if (result != null)
					{
						if (result.length() >= 3)
							{
								result = result.substring(0, 2);
							}
					}
				return result;
			}

		/**
		 * Splits on '-' and rebuilds month and day with 月 and 日 suffixes, so YYYY-03-08 gives
		 * 03月08日. The year is dropped and leading zeros stay; empty input or fewer than three
		 * parts returns null.
		 */
		public static String FormatDate(final String date)
			{
				String sRet = null;
				if (!isEmpty(date))
					{
						final String r[] = date.split("-");
						if (r.length >= 3)
							{
								sRet = r[1] + "月" + r[2] + "日";
							}

					}

				return sRet;
			}

		/**
		 * Formats today shifted by days as yyyy-MM-dd in the default time zone; negative values
		 * move backwards, and 0 skips the calendar step with the same result.
		 */
		public static String getDateFormat(int days)
			{
				String resultDate = "";

				SimpleDateFormat sDateFormat;
				if (days == 0)
					{
						sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						resultDate = sDateFormat.format(new java.util.Date());
					}
				else
					{
						sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date date = new Date();
						Calendar calendar = new GregorianCalendar();
						calendar.setTime(date);
						calendar.add(Calendar.DATE, days);// 把日期往后推days天,负数往前移动
						date = calendar.getTime(); // 推移后的日期
						resultDate = sDateFormat.format(date);
					}

				return resultDate;
			}

		/**
		 * Pads a compact HHmm time to four digits and puts a colon after the hour: "930" becomes
		 * "0930" then "09:30", and "5" becomes "00:05". Input longer than four characters is
		 * logged and replaced with "00:00"; null or empty gives an empty string. Digits are not
		 * checked.
		 */
		public static String getTimeFormate(final String argTime)
			{
				String resultTime = "";
				if (argTime != null && !argTime.equals(""))
					{
						resultTime = argTime;
						if (argTime.length() == 3)
							{
								resultTime = "0" + argTime;
							}
						else if (argTime.length() == 2)
							{
								resultTime = "00" + argTime;
							}
						else if (argTime.length() == 1)
							{
								resultTime = "000" + argTime;
							}
						else if (argTime.length() >= 1 && argTime.length() <= 4)
							{
								resultTime = argTime;
							}
						else
							{
								LOGGER.warn("时间格式有错：{}", argTime);
								resultTime = "0000";
							}

						final StringBuilder sb = new StringBuilder(resultTime);
						sb.insert(2, ":");

						resultTime = sb.toString();
					}

				return resultTime;
			}

		/**
		 * Joins the show's raw date and its formatted time with one space, so date D and time
		 * "1430" give "D 14:30"; a null show returns null.
		 */
		public static String getShowDateTime(Show showObject)
			{
				String showTimeStr = null;
				if (showObject != null)
					{
						String dateStr = showObject.getDate();
						String timeStr = showObject.getTime();
						timeStr = getTimeFormate(timeStr);
						showTimeStr = dateStr + " " + timeStr;
					}
				return showTimeStr;
			}

		/**
		 * The today or tomorrow label is added only for those two days. Other dates drop
		 * formateDateToString's month-day text and show weekday, M/d and time, separated by two
		 * spaces.
		 */
		public static String getShowDateTimeContainDayForWeek(final Show showObject)
			{
				String showTimeStr = null;
				if (showObject != null)
					{
						final String dateStr = showObject.getDate();
						String timeStr = showObject.getTime();
						timeStr = getTimeFormate(timeStr);
						final String todayOrTomorrowStr = formateDateToString(dateStr);
						if (todayOrTomorrowStr.equalsIgnoreCase("今天") || todayOrTomorrowStr.equalsIgnoreCase("明天"))
							{

								showTimeStr = todayOrTomorrowStr + "  " + dayForWeek(dateStr) + "  " + formateDateToString2(dateStr) + "  "
										+ timeStr;
							}
						else
							{
								showTimeStr = dayForWeek(dateStr) + "  " + formateDateToString2(dateStr) + "  " + timeStr;
							}
					}
				return showTimeStr;
			}

		/**
		 * Month and day come without padding, so an input with month 03 and day 08 yields "3/8".
		 */
		public static String formateDateToString2(String dateStr)
			{
				Calendar target = Calendar.getInstance();
				target.setTime(formateStringToDate(dateStr));
				int month = target.get(Calendar.MONTH) + 1;
				int day = target.get(Calendar.DAY_OF_MONTH);
				return month + "/" + day;
			}

		/**
		 * An unparsable date returns an empty string before any weekday lookup.
		 */
		public static String dayForWeek(final String dateStr)
			{
				final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				final Calendar c = Calendar.getInstance();
				String dayForWeek = "";
				try
					{
						c.setTime(format.parse(dateStr));
					}
				catch (ParseException e)
					{
						e.printStackTrace();
						return dayForWeek;
					}
				final int dayForWeekInt;
				// Converts Calendar's Sunday-first numbering to Monday = 1 through Sunday = 7:
				// SUNDAY (1) becomes 7 and MONDAY (2) becomes 1.
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
					{
						dayForWeekInt = 7;
					}
				else
					{
						dayForWeekInt = c.get(Calendar.DAY_OF_WEEK) - 1;
					}
				switch (dayForWeekInt)
					{
						case 1:
							dayForWeek = "星期一";
							break;
						case 2:
							dayForWeek = "星期二";
							break;
						case 3:
							dayForWeek = "星期三";
							break;
						case 4:
							dayForWeek = "星期四";
							break;
						case 5:
							dayForWeek = "星期五";
							break;
						case 6:
							dayForWeek = "星期六";
							break;
						case 7:
							dayForWeek = "星期日";
							break;
					}
				return dayForWeek;
			}

		/**
		 * Reads the begin time as a number and zero-pads it to HHmm, then adds duration minutes
		 * and formats HH:mm, so "930" with "125" gives "11:35". Times past midnight wrap, so
		 * "2330" plus 60 gives "00:30". An empty or null duration returns null.
		 */
		public static String getShowEndTime(final String beginTimeStr, final String duration)
			{
				final Number beginTime = AndroidUtil.stringChangeNum(beginTimeStr);
				final String s = String.format("%04d", beginTime.intValue());

				SimpleDateFormat format = new SimpleDateFormat("HHmm");
				SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
				String endTimeStr = null;
				try
					{
						if (s != null && !s.equals("") && duration != null && !duration.equals(""))
							{
								// This first parse only checks that s is a valid HHmm time; if it
								// fails, control jumps to the outer catch and the method returns
								// null.
								format.parse(s);
								int durationint = Integer.parseInt(duration);
								Calendar cal = Calendar.getInstance();
								try
									{
										cal.setTime(format.parse(s));
									}
								catch (ParseException e)
									{
										e.printStackTrace();
									}
								cal.add(Calendar.MINUTE, durationint);
								endTimeStr = format1.format(cal.getTime());
							}

					}
				catch (ParseException e)
					{
						e.printStackTrace();
					}

				return endTimeStr;
			}

		/**
		 * 检查场次是否已经过期
		 * 
		 * @param showTimeStr
		 * @return
		 */
		public static boolean checkDateTime(String showTimeStr)
			{
				// True only when TimeUtil returns a date and that moment is still in the future; a
				// null parse result counts as expired.
				boolean result = false;
				Date showDate = TimeUtil.getStringDateToDate(showTimeStr);
				Date nowDate = new Date();
				if (showDate != null && showDate.after(nowDate))
					{
						result = true;
					}
				return result;
			}

		public static void showDialogForTips(final Activity activity, String message)
			{
				if (!activity.isFinishing())
					{
						final View layout = LayoutInflater.from(activity)
								.inflate(R.layout.single_check_box_layout, null);
						final TextView tips = (TextView) layout.findViewById(R.id.tips);
						// The notice text comes from the session config, with literal backslash-n
						// sequences turned into real line breaks; a blank notice falls back to the
						// built-in two-line tip.
						String s = SessionManager.appConfig.getSelectSeatNotice();
						if (!AndroidUtil.isEmpty(s))
							{
								s = s.replace("\\n", "\n");
							}
						else
							{
								s = "1.选择座位不能留有单个空位.\n2.座位图支持双点触控.";
							}
						tips.setText(s);
						CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox);
						// Ticking the box stores the inverse in SettingInfo, so a checked box
						// switches the seat tips setting off.
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
							{

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
									{
										SettingInfo.getInstance(activity).setSeatTips(!isChecked);
									}
							});
						final AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setView(layout)
								.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
									}).create();
						alertDialog.show();

						// getButton is called after show, when the dialog's buttons exist; the raw
						// label is saved first so each tick can rebuild the label from it.
						final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						final int secondNumber = 15;
						final CharSequence positiveButtonRawText = positiveButton.getText();
						positiveButton.setText(MessageFormat.format("{0}({1})", positiveButtonRawText, secondNumber));
						// Fifteen-second countdown at one-second ticks. Each tick shows
						// label(seconds left), and millisUntilFinished / 1000 truncates, so 13999
						// ms shows 13. onFinish presses the button, which dismisses the dialog.
						new CountDownTimer(secondNumber * 1000, 1000)
							{

								@Override
								public void onTick(long millisUntilFinished)
									{
										long restSecond = millisUntilFinished / 1000;
										positiveButton.setText(MessageFormat.format("{0}({1})", positiveButtonRawText,
												restSecond));
									}

								@Override
								public void onFinish()
									{
										positiveButton.performClick();
									}
							}.start();
					}
			}

		/**
		 * Width and height are the pixel sizes from the resources' display metrics.
		 */
		public static Point getScreenSize(Activity context)
			{
				Point point = new Point();
				point.set(context.getResources().getDisplayMetrics().widthPixels, context.getResources()
						.getDisplayMetrics().heightPixels);
				return point;
			}

		/**
		 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 7 dp at
		 * density 1.5 is 10.5, plus 0.5, giving 11.
		 */
		public static int dpToPx(int dp, Context context)
			{
				return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
			}

		/**
		 * Uses the same half-up trick in reverse: 11 px at density 1.5 is about 7.33, plus 0.5,
		 * truncated to 7.
		 */
		public static int pxToDp(int pxValue, Context context)
			{
				float scale = context.getResources().getDisplayMetrics().density;
				return (int) (pxValue / scale + 0.5f);
			}

		/**
		 * Scales by density, the same factor dpToPx uses, and returns the float plus 0.5 without
		 * truncating, so 14 at density 2 gives 28.5.
		 */
		public static float spToPx(int dp, Context context)
			{
				return context.getResources().getDisplayMetrics().density * dp + 0.5f;
			}

		/**
		 * 保留后几位
		 * 
		 * @param str
		 * @param last
		 * @return
		 */
		public static String stringTruncation(String str, int last)
			{
				// Keeps the last 'last' characters, so ("abcdef", 4) gives "cdef"; null and
				// strings no longer than last come back unchanged.
				int length = 0;
				if (str != null)
					{
						length = str.length();
					}
				if (length > last)
					{
						str = str.substring(length - last);
					}
				return str;
			}

		/**
		 * 数字保留两位小数点
		 * 
		 * @param floatValue
		 * @return 字符串
		 */
		public static String formateFloatData(final float floatValue)
			{
				// Always two decimals and at least one integer digit, using the default locale's
				// separator. DecimalFormat rounds half-even, so 3.5f gives "3.50" and 0.125f gives
				// "0.12".
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String result = fnum.format(floatValue);
				return result;
			}

		public static Map<String, Field> introspectBean(Class<?> beanType)
			{
				// Only fields declared on beanType itself are listed, in the order
				// getDeclaredFields reports them; LinkedHashMap keeps that order for callers that
				// walk the map.
				Map<String, Field> map = new LinkedHashMap<String, Field>();
				Field[] declaredFields = beanType.getDeclaredFields();
				for (Field field : declaredFields)
					{
						String fieldName = field.getName();
						// 查询的时候把result 和 message两个默认字段过滤掉字段
						if (!"result".equals(fieldName) && !"message".equals(fieldName))
							{
								field.setAccessible(true);
								map.put(fieldName, field);
							}
					}
				return map;
			}

		/**
		 * Parses yyyy-MM-dd in the default time zone and returns null on failure. SimpleDateFormat
		 * is lenient by default, so an out-of-range month rolls into the next year instead of
		 * failing.
		 */
		public static Date formateStringToDate(final String dateStr)
			{
				Date showDate = null;
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try
					{
						showDate = format.parse(dateStr);
					}
				catch (ParseException e)
					{
						e.printStackTrace();
					}
				return showDate;
			}

		/**
		 * Compares dateStr as text with today's and tomorrow's yyyy-MM-dd strings, so only that
		 * exact zero-padded form gets 今天 or 明天. Any other date becomes M月d日 without padding, so
		 * month 03 day 08 gives 3月8日.
		 */
		public static String formateDateToString(String dateStr)
			{
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				// get today
				final Date now = new Date();
				final String todayStr = formatter.format(now);

				// get tomorrow
				Date tomorrow = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(tomorrow);
				calendar.add(Calendar.DATE, 1);
				tomorrow = calendar.getTime();
				final String tomorrowStr = formatter.format(tomorrow);

				// return
				String s;
				if (todayStr.equals(dateStr))
					{
						s = "今天";
					}
				else if (tomorrowStr.equals(dateStr))
					{
						s = "明天";
					}
				else
					{
						Calendar target = Calendar.getInstance();
						target.setTime(AndroidUtil.formateStringToDate(dateStr));
						final int month = target.get(Calendar.MONTH) + 1;
						final int day = target.get(Calendar.DAY_OF_MONTH);
						s = month + "月" + day + "日";
					}
				return s;
			}

		/**
		 * Same M月d日 form as formateDateToString's fallback, without the today or tomorrow check.
		 */
		public static String formateDateToString1(String dateStr)
			{
				Calendar target = Calendar.getInstance();
				target.setTime(AndroidUtil.formateStringToDate(dateStr));
				final int month = target.get(Calendar.MONTH) + 1;
				final int day = target.get(Calendar.DAY_OF_MONTH);
				return month + "月" + day + "日";
			}

		/**
		 * <p>
		 * 指定分割，将字符串转化为JSON，例如：<br>
		 * 以 & 分割：a=1&b=2&c=3&d=4 <br>
		 * 以 \n 分割：a=1\nb=2\nc=3\nd=4 <br>
		 * 以 , 分割：a=1,b=2,c=3,d=4
		 * </p>
		 * 
		 * @param src
		 *            String 源字符串
		 * @param split
		 *            String 分割的字符串，一般是标签
		 * @return {@link JSONObject}
		 */
		public static JSONObject string2JSON(String src, String split)
			{
				// Empty or null src returns null. split treats the separator as a regular
				// expression, so "|" or "." must be escaped.
				JSONObject json = null;
				if (!isEmpty(src))
					{
						json = new JSONObject();
						try
							{
								String[] arr = src.split(split);
								for (int i = 0; i < arr.length; i++)
									{
										// The key is the text before the first '=' and the value
										// is everything after it, so "a=1=2" maps a to "1=2". A
										// piece without '=' throws inside the try, which stops the
										// loop and keeps the entries added so far.
										String[] arrKey = arr[i].split("=");
										json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
									}
							}
						catch (Exception e)
							{
								e.printStackTrace();
							}
					}
				return json;
			}

		/**
		 * <p>
		 * 获取两个标签之间的文字(startTag和endTag中间的内容)
		 * </p>
		 * 
		 * @param src
		 *            String 源字符串
		 * @param startTag
		 *            String 开始标签
		 * @param endTag
		 *            String 结束标签
		 * @return String :string between two tag
		 */
		public static String getContent(String src, String startTag, String endTag)
			{
				// Returns the text after the first startTag up to the first endTag in the whole
				// string, so ("<a>x</a>", "<a>", "</a>") gives "x"; a null endTag returns
				// everything after startTag. When the computed indexes are invalid, the exception
				// is caught and src is returned unchanged.
				String content = src;
				int start = src.indexOf(startTag);
				int length = startTag.length();
				try
					{
						start = start + length;
						if (endTag != null)
							{
								int end = src.indexOf(endTag);
								content = src.substring(start, end);
							}
						else
							{
								content = src.substring(start);
							}
					}
				catch (Exception e)
					{
						e.printStackTrace();
					}
				return content;
			}

		/**
		 * <p>
		 * 去除多个tag <br>
		 * <b>注</b>:如果该字符串不存在,不做任何处理 <br>
		 * </p>
		 */
		public static String removeTag(String src, String... strings)
			{
				// Each non-null tag is removed as literal text, not as a regular expression, in
				// argument order; an empty or null tag array returns an equal copy of src.
				String copyStr = new String(src);
				if (!isEmpty(strings))// check tag
					{
						for (String tmp : strings)
							{
								if (tmp != null)
									{
										copyStr = copyStr.replace(tmp, "");
									}
							}
					}

				return copyStr;
			}

		public static Map<String, String> parser2Map(String result, String outerDelimiter, String innerDelimiter)
			{
				Map<String, String> map = null;
				if (!isEmpty(result))
					{
						// Both delimiters are regular expressions, and split drops trailing empty
						// strings, so a piece like "k=" yields only the key and is skipped. Empty
						// input returns null.
						String[] outerArray = result.split(outerDelimiter);
						if (!isEmpty(outerArray))
							{
								map = new HashMap<String, String>();
								for (String tmp : outerArray)
									{
										if (!isEmpty(tmp))
											{
												String[] innerArray = tmp.split(innerDelimiter);
												if (innerArray.length == 2)
													{
														map.put(innerArray[0], innerArray[1]);
													}
												else if (innerArray.length > 2)
													{
														// With more than one delimiter, the value pieces are
														// rejoined with '=' whatever innerDelimiter is. With
														// '&' and '=', "k=a=b" maps k to "a=b".
														String value = "";
														for (int i = 1; i < innerArray.length; i++)
															{
																if (isEmpty(value))
																	{
																		value = innerArray[i];
																	}
																else
																	{
																		value += ("=" + innerArray[i]);
																	}
															}
														map.put(innerArray[0], value);
													}
											}
									}
							}
					}
				return map;
			}

		/**
		 * Empty
		 * 
		 * @param o
		 * @return boolean
		 */
		public static boolean isEmpty(final Object o)
			{
				// Null, the empty string, zero-length object arrays, empty Lists and empty Maps
				// count as empty; everything else, including whitespace-only strings and Sets,
				// counts as non-empty.
				boolean empty = true;
				if (o == null || "".equals(o))
					{
						empty = true;
					}
				else if (o.getClass().isArray())
					{
						Object[] oa = (Object[]) o;
						empty = oa.length == 0;
					}
				else if (o instanceof List)
					{
						empty = ((List) o).isEmpty();
					}
				else if (o instanceof Map)
					{
						empty = ((Map) o).isEmpty();
					}
				else
					{
						empty = false;
					}
				return empty;
			}

		/**
		 * Object数组元素是否有为空的情况，有：返回相应的位置索引 ，否则：返回-1
		 * 
		 * @param os
		 * @return int
		 */
		public static int indexOfEmpty(final Object... os)
			{
				// Returns the first index whose element isEmpty reports as empty, so ("a", "",
				// null) gives 1; a null or zero-length argument array returns -1.
				int bRet = -1;
				if (!isEmpty(os))
					{
						int length = os.length;
						for (int i = 0; i < length; i++)
							{
								if (isEmpty(os[i]))
									{
										bRet = i;
										break;
									}
							}
					}
				return bRet;
			}

		/**
		 * <br>
		 * Gets whether the "expression" expression is matched in the "text" text
		 * </br>
		 * <br>
		 * <b>注</b>:"^(1[0-9]*)$"--判断是否以1开头
		 * </br>
		 * 
		 * @param expression
		 *            Regular expression
		 * @param text
		 *            source text
		 * @return true or false
		 */
		private static boolean matchingText(final String expression, final String text)
			{
				// matches() requires the whole text to fit the expression, not just a substring.
				final Pattern p = Pattern.compile(expression);
				final Matcher m = p.matcher(text);

				final boolean matches = m.matches();
				return matches;
			}

		/**
		 * verify moblie num
		 * 
		 * @param phone
		 * @return boolean
		 */
		public static boolean validateMoblie(String phone)
			{
				// Accepts only 11 digits starting with 1; the all-digits check runs first, so
				// letters, spaces or a leading '+' fail before the length is tested.
				boolean result = false;
				if (phone != null && validateNumberEx(phone))
					{
						switch (phone.length())
							{
								case 11:
									if (matchingText("^(1[0-9]*)$", phone))
										{
											result = true;
										}
									break;
								default:
									result = false;
							}
					}
				return result;
			}

		/**
		 * <br>
		 * verify email
		 * </br>
		 * 
		 * @param email
		 * @return boolean
		 */
		public static boolean validateEmail(String email)
			{
				// Accepts a local part of letters, digits, '_', '-' and '.', then '@', then dotted
				// labels ending in a 2 to 4 letter suffix or a bracketed numeric address.
				Pattern pattern = Pattern
						.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				Matcher matcher = pattern.matcher(email);
				return matcher.matches();
			}

		/**
		 * <br>
		 * verify negative or positive interger or decimal number
		 * </br>
		 * <br>
		 * <b>注</b>:负号可有可无，不支持正号
		 * </br>
		 * 
		 * @param str
		 * @return boolean
		 */
		public static boolean validateNumber(String str)
			{
				boolean result = false;
				if (str != null && !isEmpty(str.trim()))
					{
						// Because the whole string must match, "12", "-12", "1.5" and "-1.5" pass,
						// while "+1", ".5", "1.", "1,000" and any string with surrounding spaces
						// fail; whitespace-only input returns false earlier.
						Pattern pattern = Pattern.compile("\\d+\\.\\d+$|-\\d+\\.\\d+$|^\\d+$|-\\d+$");
						Matcher match = pattern.matcher(str);
						result = match.matches();
					}

				return result;
			}

		/**
		 * <br>
		 * verify positive interger
		 * </br>
		 * 
		 * @param str
		 * @return boolean
		 */
		public static boolean validateNumberEx(String str)
			{
				boolean result = false;
				if (str == null)
					{
						result = false;
					}
				else
					{
						// The pattern [0-9]* also matches the empty string, so "" is accepted
						// while null is not.
						final Pattern pattern = Pattern.compile("[0-9]*");
						final Matcher match = pattern.matcher(str);
						result = match.matches();
					}
				return result;
			}

		/**
		 * hide keyboard
		 * 
		 * @param context
		 */
		public static void hideSoftInputMethod(Activity context)
			{
				// Nothing happens without a focused view that has a window token. HIDE_NOT_ALWAYS
				// does not hide a keyboard that was shown with SHOW_FORCED.
				if (context != null && context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null)
					{
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
			}

		/**
		 * 获取PackageInfo
		 * 
		 * @param cxt
		 * @return PackageInfo
		 * @see PackageManager
		 */
		public static PackageInfo getPackageInfo(Context cxt)
			{
				PackageInfo packageInfo;
				try
					{
						// Flags 0 request only the basic package data; a missing package is logged
						// and null is returned.
						packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
					}
				catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
						packageInfo = null;
					}

				return packageInfo;
			}

		/**
		 * <br>
		 * Dynamic access to the R class
		 * </br>
		 * 
		 * @param argClass
		 *            Class
		 * @param fieldName
		 *            String
		 * @return Object
		 */
		public static Object dynamicGetR(Class argClass, String fieldName)
			{
				Object result = null;
				try
					{
						// Reads a static field by name, passing null as the instance, so
						// dynamicGetR(R.drawable.class, name) yields the resource id as an
						// Integer. Missing or inaccessible fields return null.
						result = argClass.getDeclaredField(fieldName).get(null);
					}
				catch (NoSuchFieldException e)
					{
						e.printStackTrace();
					}
				catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}

				return result;
			}

		/**
		 * <p>
		 * 验证功能列表是否包含某项功能 <br>
		 * 如果包含：true;否则:false <br>
		 * </p>
		 * 
		 * @param func
		 *            String 要查询的功能
		 * @param list
		 *            String of {@link List}
		 * @return boolean
		 */
		public static boolean isOpenSms(String func, List<String> list)
			{
				boolean bRet = false;
				// Returns true when any entry equals func; the loop keeps scanning after a match,
				// and a null or empty list gives false.
				if (list == null || list.size() <= 0)
					{
						bRet = false;
					}
				else
					{
						for (int i = 0; i < list.size(); i++)
							{
								if (func.equals(list.get(i)))
									{
										bRet = true;
									}
							}
					}
				return bRet;
			}

		/**
		 * 折扣金额
		 * 
		 * @param balance
		 * @param discount
		 * @return String
		 */
		public static String computeDiscountBalance(String balance, String discount)
			{
				// Divides balance by discount to four decimals, multiplies by 100 and rounds to
				// two decimals half-up: "0.30" and "0.8" give 0.3750, then 37.50, formatted as
				// "37.50". If either string fails validateNumber, balance is returned unchanged; a
				// zero discount makes BigDecimal.divide throw ArithmeticException.
				if (validateNumber(balance) && validateNumber(discount))
					{
						BigDecimal bb = new BigDecimal(balance); // 金额
						BigDecimal bd = new BigDecimal(discount); // 折扣

						double f1 = bb.divide(bd, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100"))
								.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

						// 保留2位小数
						final DecimalFormat fnum = new DecimalFormat("##0.00");
						final String result = fnum.format(f1);
						balance = result;
					}
				return balance;
			}

		/***
		 * 弹出日期
		 * 
		 * @param date
		 * @param actvity
		 * @param year
		 * @param month
		 * @param day
		 */

		public static void initDatePicker(final EditText date, final Activity actvity, final int year,
				final int month, final int day)
			{

				// Three listeners work together. A touch sets TYPE_NULL so no soft keyboard
				// appears, gaining focus opens the picker, and a click while already focused opens
				// it again. Each picker starts at the given year, zero-based month and day.
				date.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								if (date.hasFocus())
									{
										new DatePickerDialog(actvity, new DatePickerDialog.OnDateSetListener()
											{
												// monthOfYear is zero-based, so 1 is added before
												// padding; picking the third month's eighth day
												// writes YYYY-03-08.
												@Override
												public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
													{
														// 设置EditText文本为选中的日期
														date.setText(new StringBuilder().append(year).append("-")
																.append(AndroidUtil.formateDate(monthOfYear + 1)).append("-")
																.append(AndroidUtil.formateDate(dayOfMonth)));
													}
											}, year, month, day).show();
									}

							}
					});

				date.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{
						@Override
						public void onFocusChange(View v, boolean hasFocus)
							{
								if (hasFocus)
									{
										new DatePickerDialog(actvity, new DatePickerDialog.OnDateSetListener()
											{
												@Override
												public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
													{
														// 设置EditText文本为选中的日期
														date.setText(new StringBuilder().append(year).append("-")
																.append(AndroidUtil.formateDate(monthOfYear + 1)).append("-")
																.append(AndroidUtil.formateDate(dayOfMonth)));
													}
											}, year, month, day).show();
										// Set here as well, so focus that arrives without a touch,
										// for example through key navigation, also suppresses the
										// keyboard.
										date.setInputType(InputType.TYPE_NULL);
									}
							}
					});

				date.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View v, MotionEvent event)
							{
								date.setInputType(InputType.TYPE_NULL);
								// Returning false lets the EditText still handle the touch, so it
								// gains focus and its click listener can fire.
								return false;
							}

					});

			}

		/**
		 * 将月或日补齐为两位，超出1~31时返回01
		 * 
		 * @param argDate
		 * @return
		 */
		public static String formateDate(final int argDate)
			{
				// 3 gives "03" and 12 gives "12"; 0, negatives and values of 32 or more keep the
				// "01" default.
				String resultStr = "01";
				if (argDate > 0 && argDate < 10)
					{
						resultStr = "0" + argDate;
					}
				else if (argDate >= 10 && argDate < 32)
					{
						resultStr = "" + argDate;
					}
				return resultStr;
			}

		/**
		 * 判断一个字符串是否全部是相同的字符
		 * 
		 * @param str
		 * @return
		 */
		public static boolean isAllSame(final String str)
			{
				Boolean bRet = null;
				if (str != null)
					{
						final int length = str.length();
						// Every character is compared with the first, so "7777" gives true and
						// "7767" gives false at the first mismatch.
						final String first = str.substring(0, 1);
						bRet = true;
						for (int i = 0; i < length; i++)
							{
								final String tmp = str.substring(i, i + 1);
								if (!first.equals(tmp))
									{
										bRet = false;
										break;
									}
							}
					}
				return bRet;

			}

		/**
		 * 判断一个字符串是否为连号
		 * 
		 * @param str
		 * @return
		 */

		public static boolean isSimple(final String str)
			{
				// True when every neighbouring pair of digits steps by exactly one in a single
				// direction: "1234" and "4321" pass, while "1232" (up then down), "1357" or any
				// non-digit fail. Null and strings shorter than two characters return true.
				Boolean key = true;
				Boolean SmallToBig = false;
				Boolean BigToSmall = false;
				if (str != null)
					{
						final int length = str.length();
						for (int i = 0; i < length - 1; i++)
							{
								final String tmp1 = str.substring(i, i + 1);
								final String tmp2 = str.substring(i + 1, i + 2);
								if (checkIsNumber(tmp1) && checkIsNumber(tmp2))
									{
										final int tmpnum1 = Integer.parseInt(tmp1);
										final int tmpnum2 = Integer.parseInt(tmp2);
										// A 9-to-0 or 0-to-9 step counts as consecutive but sets
										// neither direction flag, so "7890" and "0987" both return
										// true.
										if (tmpnum1 + 1 == tmpnum2 || tmpnum1 - 1 == tmpnum2 || (tmpnum1 == 9 && tmpnum2 == 0)
												|| (tmpnum2 == 9 && tmpnum1 == 0))
											{
												if (tmpnum1 + 1 == tmpnum2)
													{
														SmallToBig = true;
														if (BigToSmall)
															{
																key = false;
																break;
															}
													}
												else if (tmpnum1 - 1 == tmpnum2)
													{
														BigToSmall = true;
														if (SmallToBig)
															{
																key = false;
																break;
															}
													}
											}
										else
											{
												key = false;
												break;
											}
									}
								else
									{
										key = false;
										break;
									}
							}
					}
				return key;
			}

		// 保存订单
		public static void saveTicket(final Activity context, final OrderResult resultObject,
				final OrderObject orderObject, final OrderShow orderShow)
			{
				// Cinema ids come from the order, names, seats, show time and total come from the
				// display model, and the confirmation id comes from the order result; the
				// assembled ticket is handed to DatabaseService.
				TicketObject ticketObject = new TicketObject();
				ticketObject.setCinemaId(orderObject.getCinemaId());
				ticketObject.setCinemaLinkid(orderObject.getCinemaLinkId());
				ticketObject.setCinemaName(orderShow.getCinemaName());
				ticketObject.setFilmName(orderShow.getFilmName());
				ticketObject.setConfirmationId(resultObject.getConfirmationId());
				ticketObject.setBuySeats(orderShow.getBuySeats());
				ticketObject.setShowTime(orderShow.getShowTime());
				ticketObject.setTotalMoney(orderShow.getTotalMoney());
				final DatabaseService instance = DatabaseService.getInstance(context);
				instance.saveTicket(ticketObject);
			}

		public static String getNativePhoneNumber(final Activity context)
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// getLine1Number can return null or an empty string when the SIM does not expose
				// its number, and it needs the phone-state permission.
				return tm.getLine1Number(); // 手机号码
			}

		public static Bitmap getBitmapFromView(View view)
			{
				// Destroying the old cache first makes getDrawingCache render the fresh layout.
				// UNSPECIFIED specs let the view take its natural size before it is laid out at
				// the origin. The bitmap returned belongs to the view's drawing cache.
				view.destroyDrawingCache();
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.setDrawingCacheEnabled(true);
				final Bitmap bitmap = view.getDrawingCache(true);
				return bitmap;
			}

		public static NotificationManager getNotificationManager(final Context context)
			{
				return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

		public static Notification getNotification(final Context context, final String contentTitle,
				final String contentText, final String tickerText, final Intent intent)
			{

				// The small icon is looked up by name as drawable app_icon_ followed by
				// AppConfig.appFeature, the same naming scheme showExitToast uses for strings.
				final Integer iconId = context.getResources().getIdentifier(
						"app_icon_" + AppConfig.appFeature, "drawable", context.getPackageName());
				final Notification notification = new Notification(iconId, tickerText,
						System.currentTimeMillis());
				// PendingIntent:当用户点击通知条时,显示的Activity;
				final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
				// With request code 0 and flags 0, calls that pass an intent comparing equal reuse
				// the existing PendingIntent, and its first extras stay.
				notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				return notification;
			}

		/**
		 *
		 * 检查下单的请求时间，是否有效
		 *
		 *
		 */

		@SuppressLint("SimpleDateFormat")
		public static boolean checkDateValid(final String start, final String end)
			{
				// True only when both strings parse as yyyy-MM-dd HH:mm and now lies from start to
				// end inclusive, since equal times pass both after checks. Empty input or a parse
				// failure returns false.
				boolean bRet = true;

				if (!isEmpty(start) && !isEmpty(end))
					{
						final Date nowDate = new Date();
						final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						final Date startDate;
						final Date endDate;
						try
							{
								startDate = format.parse(start);
								endDate = format.parse(end);

							}
						catch (ParseException e)
							{
								e.printStackTrace();
								return false;
							}

						if (startDate.after(nowDate))
							{
								bRet = false;
							}
						if (nowDate.after(endDate))
							{
								bRet = false;
							}
					}
				else
					{
						bRet = false;
					}
				return bRet;
			}
		/**
		 * 计次卡显示的内容，目前直接返回count
		 * 
		 * @param count
		 * @param mci
		 * @param flag
		 * @return
		 */
		public static String showForCountCard(final String count, final MemberCardInfo mci, final boolean flag)
			{
				if (flag)
					{
						if (mci != null && mci.getIsCountPayCard() != null)
							{
								if (mci.getIsCountPayCard().equals("Y"))
									{
										return count;
									}
								else
									{
										return count;
									}
							}
						else
							{
								return count;
							}
					}
				else
					{
						if (mci != null && mci.getIsCountPayCard() != null)
							{
								if (mci.getIsCountPayCard().equals("Y"))
									{
										return count;
									}
								else
									{
										return count;
									}
							}
						else
							{
								return count;
							}
					}

			}

		public static String formatMoney(final String price)
			{
				// Only strings that pass validateNumber are reformatted to two decimals, so "12"
				// becomes "12.00" and "-3.456" becomes "-3.46"; anything else, such as text with a
				// currency sign, is returned as given.
				String s = price;
				if (validateNumber(price))
					{
						final double t = Double.parseDouble(price);
						final DecimalFormat fnum = new DecimalFormat("##0.00");
						s = fnum.format(t);
					}
				return s;
			}

		/**
		 * 根据会员卡的类型计算出金额分别保留到2位小数
		 * 
		 * @param price
		 * @param mci
		 * @param flag
		 * @return
		 */
		public static String computeForGrade(final String price, final MemberCardInfo mci, final boolean flag)
			{
				// Policy code "5" takes the discount branch. With flag true it shows price and
				// figure, for example "￥0.30(37.50 点)" for discount "0.8"; with flag false it
				// shows only "37.50 点". Other cards and a null card show "￥" plus the two-decimal
				// price.
				final String s = formatMoney(price);
				if (flag)
					{
						if (mci != null && mci.getUpgradePolicyCd() != null && mci.getUpgradePolicyCd().equals("5"))
							{
								// 折扣
								return "￥" + s + "(" + computeDiscountBalance(s, mci.getGradeDiscount()) + " 点)";
							}
						else
							{
								return "￥" + s;
							}
					}
				else
					{
						if (mci != null && mci.getUpgradePolicyCd() != null && mci.getUpgradePolicyCd().equals("5"))
							{
								// 折扣
								return computeDiscountBalance(s, mci.getGradeDiscount()) + " 点";
							}
						else
							{
								return "￥" + s;
							}
					}

			}

		/***
		 * 距开场不足resBeforeShowTime分钟的不能购票
		 * 
		 * @param showTimeStr
		 * @param resBeforeShowTime
		 * @return
		 */
		public static boolean checkShowTime(final String showTimeStr, final String resBeforeShowTime)
			{
				// True when the show starts at least resBeforeShowTime minutes from now: with
				// "30", a show 45 minutes away passes and one 20 minutes away fails. An unparsable
				// show time leaves checkTime at 0, long in the past, so it fails. A null or
				// non-numeric resBeforeShowTime throws NumberFormatException.
				boolean result = false;
				if (showTimeStr != null && !showTimeStr.equals(""))
					{
						long now = System.currentTimeMillis();
						long checkTime = 0;
						try
							{
								checkTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(showTimeStr).getTime();
							}
						catch (ParseException e)
							{
								e.printStackTrace();
							}
						long resbeforeShowTime = Long.parseLong(resBeforeShowTime) * 60 * 1000;
						if ((checkTime - now) >= resbeforeShowTime)
							{
								result = true;
							}
					}
				return result;
			}

		/**
		 * 判断是否是wifi网络
		 * 
		 * @param mContext
		 * @return
		 */
		public static boolean isWifi(final Context mContext)
			{
				final ConnectivityManager connectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Only the active network is checked; having no active network gives false.
				final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
					{
						return true;
					}
				return false;
			}

		/**
		 * 封装必要的额外的东西
		 * 
		 * @param type
		 * @param value
		 * @return
		 */

		public static AdditionInfo createAdditionInfo(String type, String value)
			{
				// Wraps one type and value pair in a new AdditionInfo holding that single entry.
				final AdditionInfo additionInfo = new AdditionInfo();
				final KeyValueOfstringstring keyValue = new KeyValueOfstringstring(type, value);
				additionInfo.add(keyValue);
				return additionInfo;
			}

		/***
		 * View 转bitmap
		 * 
		 * @param view
		 * @param width
		 * @param height
		 * @return
		 */

		public static Bitmap getBitmapFromView(View view, int width, int height)
			{
				// Forces the view to exactly width by height pixels, lays it out at the origin and
				// draws it onto a new RGB_565 bitmap. That format has no alpha channel, so
				// transparent areas keep the bitmap's initial black. A width or height of 0 makes
				// createBitmap throw.
				int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
				view.measure(widthSpec, heightSpec);

				view.layout(0, 0, width, height);

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				view.draw(canvas);
				return bitmap;
			}

		// 检查字符串是否是纯数字

		public static Boolean checkIsNumber(final String s)
			{
				// Scans from the last character and stops at the first non-digit.
				// Character.isDigit also accepts non-ASCII digits, so full-width digits count as
				// numbers here; null or empty gives false.
				if (!isEmpty(s))
					{
						for (int i = s.length(); --i >= 0;)
							{
								if (!Character.isDigit(s.charAt(i)))
									{
										return false;
									}
							}
						return true;
					}
				else
					{
						return false;
					}

			}

		// 检索相应的城市

		public static List<LocationObject> SearchLocationObject(CharSequence s, List<LocationObject> list)
			{
				// An empty query returns the same list object, not a copy. Matching uses
				// case-sensitive contains on the city name or pinyin.
				if (s == null || "".equals(s))
					{
						return list;
					}
				// A null or empty list becomes a new empty list here, while SearchCinema returns
				// the input list in that case.
				if (list == null || list.isEmpty())
					{
						return new ArrayList<LocationObject>();
					}
				List<LocationObject> list2 = new ArrayList<LocationObject>();
				for (LocationObject location : list)
					{
						if (location.getCityName().contains(s) || location.getCityPinyin().contains(s))
							{
								list2.add(location);
							}
					}
				return list2;
			}

		// 检索相应的影院

		public static List<Cinema> SearchCinema(CharSequence s, List<Cinema> list)
			{
				// Same case-sensitive contains test on the name or name pinyin; an empty query or
				// list returns the argument itself.
				if (s == null || "".equals(s) || list == null || list.isEmpty())
					{
						return list;
					}
				List<Cinema> list2 = new ArrayList<Cinema>();
				for (Cinema cinema : list)
					{
						if (cinema.getName().contains(s) || cinema.getNamepinyin().contains(s))
							{
								list2.add(cinema);
							}
					}
				return list2;
			}

		/*
		 * 
		 * 解析星期
		 */
		public static String parserWeekDay(int weekday)
			{
				// Maps 1 to 星期一 through 7 to 星期日, Monday first, unlike Calendar.DAY_OF_WEEK; any
				// other value returns only 星期.
				final String returnWeekDayString = "星期";
				switch (weekday)
					{
						case 1:

							return returnWeekDayString + "一";
						case 2:

							return returnWeekDayString + "二";
						case 3:

							return returnWeekDayString + "三";
						case 4:

							return returnWeekDayString + "四";
						case 5:

							return returnWeekDayString + "五";
						case 6:

							return returnWeekDayString + "六";
						case 7:

							return returnWeekDayString + "日";
						default:
							break;
					}
				return returnWeekDayString;
			}

		/**
		 * 得到日期的星期
		 * 
		 * @param dt
		 * @return
		 */
		public static String getWeekOfDate(Date dt)
			{
				// Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to "7" and Monday
				// (2) to "1", the Monday-first numbering that parserWeekDay also uses.
				String[] weekDays = { "7", "1", "2", "3", "4", "5", "6" };
				Calendar cal = Calendar.getInstance();
				cal.setTime(dt);

				int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

				if (w < 0)
					w = 0;

				return weekDays[w];
			}

		/**
		 * 用三次多项式拟合纬度10到60度之间的cos值，返回系数（从低次到高次）
		 * 
		 * @return
		 */

		public static double[] trainPolyFit()
			{
				// Samples 20 points in 2.5-degree steps from 10 up to 57.5 degrees, since (60 -
				// 10) / 20 = 2.5 and 60 itself is never reached. Each point has weight 1, and the
				// fitted polynomial has degree 3.
				PolynomialCurveFitter polynomialCurveFitter = PolynomialCurveFitter.create(3);
				double minLat = 10.0f;
				double maxLat = 60.0f;
				int sampleNum = 20;
				double interv = (maxLat - minLat) / sampleNum;
				List<WeightedObservedPoint> weightedObservedPoints = new ArrayList<WeightedObservedPoint>();
				for (int i = 0; i < sampleNum; i++)
					{
						WeightedObservedPoint weightedObservedPoint = new WeightedObservedPoint(1, i * interv + minLat,
								Math.cos(Math.toRadians(i * interv + minLat)));
						weightedObservedPoints.add(weightedObservedPoint);
					}
				return polynomialCurveFitter.fit(weightedObservedPoints);
			}

		public static double distanceSimplifyMore(double lat1, double lng1, double lat2, double lng2)
			{
				double dx = lng1 - lng2; // 经度差
				double dy = lat1 - lat2; // 纬度差
				double b = (lat1 + lat2) / 2.0; // 平均纬度
				double[] fitFactor = { 0.9975507440309971, 0.0004027865305464403, -0.00017427383950293808,
						4.871944606084405E-7 };
				// fitFactor holds a cubic's coefficients from constant to b cubed; the longitude
				// difference is multiplied by it, converted to radians and scaled by 6367000.0,
				// then combined with the scaled latitude difference by Pythagoras. At b = 30 the
				// cubic evaluates to about 0.867, so one degree of longitude gives about 96,300.
				double Lx = (fitFactor[3] * b * b * b + fitFactor[2] * b * b + fitFactor[1] * b + fitFactor[0])
						* Math.toRadians(dx) * 6367000.0;
				// 东西距离
				double Ly = 6367000.0 * Math.toRadians(dy);
				// 南北距离
				return Math.sqrt(Lx * Lx + Ly * Ly); // 用平面的矩形对角距离公式计算总距离

			}

		public static String getDistance(double distance)
			{
				// Truncates instead of rounding: 999.9 gives "999m", 1500 gives "1km" and 999999
				// gives "999km"; from 1,000,000 up it returns 很远.
				String result = null;
				if (distance < 1000)
					{
						final int distanceEx = (int) distance;
						result = String.valueOf(distanceEx) + "m";
					}
				else if (distance < (1000 * 1000))
					{
						final int distanceEx = (int) (distance / 1000);
						result = String.valueOf(distanceEx) + "km";
					}
				else
					{
						result = "很远";
					}
				return result;
			}

		/**
		 * 是否是基本对象
		 * 
		 * @param object
		 * @return
		 */
		public static boolean isNormalObject(Object object)
			{
				// Number already covers Integer, Float and Double, so any boxed number such as
				// Long passes, while Boolean, Character and null give false.
				return String.class.isInstance(object) || Integer.class.isInstance(object)
						|| Float.class.isInstance(object) || Double.class.isInstance(object)
						|| Number.class.isInstance(object);
			}

		/**
		 * 将汉字用URLEncoder转换，其他字符保持
		 * 
		 * @param request
		 * @return
		 */
		public static String chineseURLEncoder(String request)
			{
				// Encodes a char on its own only when it takes two or more bytes in the platform
				// default charset. With UTF-8, a CJK character becomes three %XX escapes, while
				// ASCII letters, spaces and '&' stay raw. A null request returns null.
				String requestEx = null;
				if (request != null)
					{
						requestEx = "";
						try
							{
								for (int i = 0; i < request.length(); i++)
									{
										final String replaceChar = String.valueOf(request.charAt(i));
										if (replaceChar.getBytes().length >= 2)
											{
												requestEx += (URLEncoder.encode(replaceChar));
											}
										else
											{
												requestEx += replaceChar;
											}
									}
							}
						catch (Exception e)
							{

							}
					}
				return requestEx;
			}

		/**
		 * 读取流转字符串
		 * 
		 * @param inputStream
		 * @param inencoding
		 * @return
		 */
		public static String readInputstreamToString(final InputStream inputStream, final String inencoding)
			{
				// Lines are joined without their line breaks, so "a\nb" reads as "ab". An empty
				// encoding uses the platform default. Any read or encoding error returns an empty
				// string, because result is set only after the loop.
				String result = "";
				if (inputStream != null)
					{
						try
							{
								InputStreamReader in;
								if (isEmpty(inencoding))
									{
										in = new InputStreamReader(inputStream);
									}
								else
									{
										in = new InputStreamReader(inputStream, inencoding);
									}
								BufferedReader bufferedReader = new BufferedReader(in);
								String line;
								StringBuffer strBuffer = new StringBuffer();
								while ((line = bufferedReader.readLine()) != null)
									{
										strBuffer.append(line);
									}
								result = strBuffer.toString();
							}
						catch (Exception e)
							{
							}
						finally
							{
								try
									{
										// The stream is closed in every case, so callers must not
										// read from it afterwards.
										inputStream.close();
									}
								catch (IOException e)
									{
										e.printStackTrace();
									}
							}
					}
				return result;
			}

		/***
		 * 时间戳拼接随机数
		 * 
		 * @return
		 */
		public static String getRandomTimeKey()
			{
				// Appends getRandom's value without padding to TimeUtil's time value, so the key's
				// length varies with the random suffix.
				return String.valueOf(TimeUtil.getTimeMillis()) + getRandom();
			}

		public static int getRandom()
			{
				// A new Random is created on each call; nextInt(10000) returns 0 to 9999.
				return new Random().nextInt(10000);
			}

		/**
		 * 替换参数
		 * 
		 * @param s
		 * @param replaceString
		 * @param replaces
		 * @return
		 */

		public static String replaceCode(String s, String replaceString, String... replaces)
			{
				// Replaces placeholders built as "{" + replaceString + index + "}": with "p", "Hi
				// {p0}, {p1}" and ("A", "B") gives "Hi A, B". A null replacement leaves its
				// placeholder, and empty s or no replacements return s unchanged.
				if (AndroidUtil.isEmpty(s) || AndroidUtil.isEmpty(replaces))
					{
						return s;
					}
				else
					{
						for (int i = 0; i < replaces.length; i++)
							{
								final String replace = "{" + replaceString + i + "}";
								if (replaces[i] != null)
									{
										s = s.replace(replace, replaces[i]);
									}
							}
						return s;
					}
			}

		/**
		 * 钱->分
		 * 
		 * @param money
		 * @return
		 */
		public static Integer moneyToCent(String money)
			{
				// Shifts the decimal point exactly, so "0.29" gives 29. Fractions of a cent are
				// truncated toward zero. A null or non-numeric money throws.
				final double d = Double.parseDouble(money);
				return new BigDecimal(Double.toString(d)).movePointRight(2).intValue();
			}

		public static String getAppVersion(Activity activity)
			{
				// Returns the manifest versionName, or an empty string when the package lookup
				// fails.
				String version = "";
				try
					{
						version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
					}
				catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
				return version;
			}

		public static boolean activityIsNotFinish(Activity activity)
			{
				return !(activity == null || activity.isFinishing());
			}

		public static String replaceIllegalword(String s)
			{
				// Each listed punctuation character is removed as literal text, not as a regular
				// expression; letters, digits, spaces, '_', '&', '+', '=', brackets and CJK
				// characters remain.
				return s.replace("\\", "").replace("-", "").replace("*", "").replace("/", "").replace(".", "")
						.replace("\"", "").replace("!", "").replace("@", "").replace("#", "").replace("$", "")
						.replace("%", "").replace("^", "").replace("(", "").replace(")", "").replace("|", "")
						.replace(":", "").replace(";", "").replace("'", "").replace(",", "").replace("?", "")
						.replace("`", "").replace("~", "");
			}

		/**
		 * 字符s换成set
		 * 
		 * @param str
		 * @return
		 */
		public static Set<String> string2Set(String str, String splitStr)
			{
				// split treats splitStr as a regular expression and drops trailing empty strings,
				// and the HashSet collapses duplicates: ("a,b,a", ",") gives {a, b}, "," alone
				// gives null, and "" gives a set holding one empty string.
				final String[] array = str.split(splitStr);
				return isEmpty(array) ? null : new HashSet<String>(Arrays.asList(array));
			}

		// 检查Intent是否合法
		public static boolean checkIntentActivity(final Context context, final Intent intent)
			{
				if (intent != null)
					{
						// MATCH_DEFAULT_ONLY limits results to activities that accept
						// CATEGORY_DEFAULT, which startActivity relies on; an empty result means
						// no activity would receive the intent.
						List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0)
							{
								return true;
							}
					}
				return false;
			}

		/**
		 * 取消异步请求
		 * 
		 * @param asyncTask
		 */
		public static void cancelAsyncTask(AsyncTaskEx asyncTask)
			{

				// Tasks already FINISHED are left alone; pending or running ones get cancel(true).
				if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
					{
						asyncTask.cancel(true);
					}
			}

		/**
		 * 取消List里面的异步请求
		 * 
		 * @param listTask
		 */
		public static void cancelListAsyncTask(List<AsyncTaskEx> listTask)
			{
				// A null or empty list does nothing, and cancelAsyncTask skips null entries.
				if (!isEmpty(listTask))
					{
						for (AsyncTaskEx task : listTask)
							{
								cancelAsyncTask(task);
							}
					}
			}

		/**
	     * inputstream 转成 byte[]
	     * 
	     * @param is
	     *            inputstream
	     * @return byte[]
	     */
		public static byte[] toByteArray(InputStream is) throws IOException
			{
				// Copies in 100-byte chunks until read returns -1. Any exception during the copy
				// returns null instead of propagating, so the declared IOException can come only
				// from closing the output. The input stream is left open for the caller.
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				try
					{
						byte[] buffer = new byte[100];
						int n;
						while (-1 != (n = is.read(buffer)))
							{
								output.write(buffer, 0, n);
							}
						return output.toByteArray();
					}
				catch (Exception e)
					{
						return null;
					}
				finally
					{
						output.close();
					}
			}

	}
