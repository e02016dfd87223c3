/*
 * Keeps app-wide state for one activity at a time: an update flag, a version name, the cinema
 * config, and cinema activities cached under a local name. sharedGlobal hands out one shared
 * instance. Once the weakly held activity is gone, it builds a fresh instance, which drops the
 * cached config and activities. loadCinemaConfig and loadActivities run service queries on
 * AsyncTaskEx, store a result only when its result code is "0", and then pass the result to the
 * caller's ServiceCallback. cancelAsyncTask can stop only the latest config load.
 */
package com.quanonix.ticket.common;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.service.AdertisementService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Global {
	public final static Logger LOGGER = LoggerFactory.getLogger("AppConstant");
	private static Global global;
	/**
	 * Holds only the most recent config task; each loadCinemaConfig call replaces it, so
	 * cancelAsyncTask reaches only that one.
	 */
	private AsyncTaskEx<Void, Void, CinemaConfig> getConfigAsyncTask;
	/**
	 * Static, so every constructor call repoints it for all instances; being weak, it does not
	 * keep the activity from being collected.
	 */
	private static WeakReference<Activity> wActivity;
	/** Version_Update: 当前APP是否提示更新 true:更新 false:不更新 **/
	private boolean versionUpdate = false;
	/** Version: 当前APP版本号 **/
	private String versionName = null;
	/** CINEMA_CONFIG: 影院banner数据 **/
	private CinemaConfig _config = null;
	/** ACTIVITIES_LIST：影院活动列表 **/
	private Map<String, CinemaActivities> activitiesMap = new HashMap<String, CinemaActivities>();

	/** 得到唯一实例 **/
	public static Global sharedGlobal(Activity _activity) {
		// While the stored activity is still alive, the passed activity is ignored and the
		// existing instance is returned; otherwise the new instance also replaces the weak
		// reference with _activity.
		if (global == null || wActivity == null || wActivity.get() == null) {
			global = new Global(_activity);
		}
		return global;
	}

	public Global(Activity _activity) {
		// 设置弱引用
		wActivity = new WeakReference<Activity>(_activity);
	}

	/** 释放资源 **/
	public void destroy() {
		if (global != null) {
			// Only the singleton slot is cleared; the next sharedGlobal call builds a new
			// instance, and wActivity keeps its current target until then.
			global = null;
		}
	}

	/** 提示更新标志 **/
	public void setUpdateFlag(boolean _updateFlag) {
		this.versionUpdate = _updateFlag;
	}

	public boolean getUpdateFlag() {
		return versionUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String _versionName) {
		this.versionName = _versionName;
	}

	/** 获取CinemaConfig对象 **/
	public CinemaConfig getCinemaConfig() {
		return _config;
	}

	public void clearCinemaConfig() {
		_config = null;
	}

	/**
	 * 加载影院Banner数据
	 * 
	 * @param _cinema
	 *            影院
	 * @param _callback
	 *            回调
	 */
	public void loadCinemaConfig(Cinema _cinema, final ServiceCallback _callback) {
		final String cinemaId = _cinema.getId();
		final String cinemaLinkId = _cinema.getLinkId();

		// 加载影院Config信息并显示
		loadCinemaConfig(cinemaId, cinemaLinkId, _callback);
	}

	/**
	 * 加载影院Banner数据
	 * 
	 * @param _callback
	 *            回调
	 */
	public void loadCinemaConfig(final String cinemaId,
			final String cinemaLinkId, final ServiceCallback _callback) {
		// With no live activity the load is skipped and the callback is never called.
		if (wActivity.get() == null) {
			return;
		}

		// 加载影院Config信息
		getConfigAsyncTask = new AsyncTaskEx<Void, Void, CinemaConfig>(
				wActivity.get(), false) {
			@Override
			protected CinemaConfig doInBackground(Void... params)
					throws Exception {
				return CinemaService.qryCinemaConfig(cinemaId, cinemaLinkId);
			}

			@Override
			protected void onPreExecute() {
				if (_callback != null) {
					_callback.onPrevious();
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);

				if (_callback != null) {
					_callback.onCancelled(e);
				}
			}

			@Override
			protected void onPostExecute(CinemaConfig _result) {
				// Result code "0" counts as success, and only then does getCinemaConfig see the
				// new data; a failed or null result leaves any earlier config in place.
				if (_result != null && "0".equals(_result.getResult())) {
					_config = _result;
				} else if (_result != null) {
					LOGGER.warn("the error code is:" + _result.getResult()
							+ " And the error message is "
							+ AppMessage.getAppMessage(_result.getResult(), _result.getMessage()));
				}

				// The callback gets the result in every case, including null or a non-"0" code, so
				// callers must check it themselves.
				if (_callback != null) {
					_callback.onComplete(_result);
				}
			}
		}.execute();
	}

	/**
	 * 加载影院活动数据
	 * 
	 * @param searchKey
	 *            查询的键
	 * @param searchValue
	 *            查询的值
	 * @param _callback
	 *            回调
	 */
	public void loadActivities(final String searchKey,
			final String searchValue, final String localName,
			final ServiceCallback _callback) {
		if (wActivity.get() == null) {
			return;
		}

		// 加载影院活动信息
		new AsyncTaskEx<Void, Void, CinemaActivities>(wActivity.get(), false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CinemaActivities doInBackground(Void... params)
					throws Exception {
				return AdertisementService.qryCinemaAtivity(searchKey,
						searchValue);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);

				if (_callback != null) {
					_callback.onCancelled(e);
				}
			}

			@Override
			protected void onPostExecute(CinemaActivities _result) {
				if (!AndroidUtil.isEmpty(_result)
						&& "0".equals(_result.getResult())) {
					// Cached under localName, replacing any earlier entry; getCinemaActivities
					// reads it back with the same key.
					activitiesMap.put(localName, _result);
				}

				if (_callback != null) {
					_callback.onComplete(_result);
				}
			}
		}.execute();
	}

	public void saveCinemaActivities(String local,
			CinemaActivities cinemaActivities) {
		if (activitiesMap.containsKey(local)) {
			activitiesMap.remove(local);
		}
		activitiesMap.put(local, cinemaActivities);
	}

	public CinemaActivities getCinemaActivities(String local) {
		// Returns null for an unknown key, the same as for a key stored with a null value.
		return activitiesMap.containsKey(local) ? activitiesMap.get(local)
				: null;
	}

	/** 取消异步任务 **/
	public void cancelAsyncTask() {
		// 加载影院Config信息task cancel
		AndroidUtil.cancelAsyncTask(getConfigAsyncTask);
	}
}
