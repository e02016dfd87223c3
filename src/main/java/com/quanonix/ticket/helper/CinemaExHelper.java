/*
 * Loads cinema data in background tasks and classifies cinema lists for display. Each asynchronous
 * method runs an AsyncTaskEx that posts a PREPARE, CANCEL or ONPOST code to the caller's Handler.
 * qryLocations and qryCinemas cache non-empty results in SessionManager and answer ONPOST at once
 * on a cache hit, so their receivers read the data from SessionManager rather than from the
 * message. markFavouriteCinema and filterCinema work synchronously and are meant to run in that
 * order: flags are set first, then the list is split into groups.
 */
package com.quanonix.ticket.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.ClassificationCinema;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

public class CinemaExHelper {
	/**
	 * Codes are grouped by tens per operation, ending in 1 for prepare, 2 for cancel and 3 for
	 * results.
	 */
	public static final int GETCINEMABYLOCATION_PREPARE = 1001;
	public static final int GETCINEMABYLOCATION_CANCEL = 1002;
	public static final int GETCINEMABYLOCATION_ONPOST = 1003;
	public static final int GETFAVOURITECINEMA_PREPARE = 1051;
	public static final int GETFAVOURITECINEMA_CANCEL = 1052;
	public static final int GETFAVOURITECINEMA_ONPOST = 1053;
	public static final int GETLOCATION_PREPARE = 1061;
	public static final int GETLOCATION_CANCEL = 1062;
	public static final int GETLOCATION_ONPOST = 1063;
	public static final int QRYCINEMA_PREPARE = 1071;
	public static final int QRYCINEMA_CANCEL = 1072;
	public static final int QRYCINEMA_ONPOST = 1073;

	private CinemaExHelper() {
	}

	public static CinemaExHelper getInstance() {
		return CinemaExHelperHolder.Instance;
	}

	private static class CinemaExHelperHolder {
		private static CinemaExHelper Instance = new CinemaExHelper();
	}

	/**
	 * 根据位置名称获取电影院列表
	 * 
	 * @param locationName
	 */
	public void getCinemaByLocation(final String locationName, final Handler handler, final Activity activity) {
		// Unlike qryCinemas, this always queries the server and returns the list in msg.obj
		// without caching it.
		new AsyncTaskEx<Void, Void, List<Cinema>>(activity, false) {
			@Override
			protected List<Cinema> doInBackground(Void... params) throws Exception {
				return CinemaService.qrySearchSimpleCinema(locationName);
			}

			@Override
			protected void onPreExecute() {
				handler.sendEmptyMessage(GETCINEMABYLOCATION_PREPARE);
			}

			@Override
			protected void onCancelled(Exception e) {
				handler.sendEmptyMessage(GETCINEMABYLOCATION_CANCEL);
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(List<Cinema> listCinema) {
				Message msg = new Message();
				msg.what = GETCINEMABYLOCATION_ONPOST;
				msg.obj = listCinema;
				handler.sendMessage(msg);
			}

		}.execute();
	}

	/**
	 * 筛选电影院<br>
	 * 1.离我最近<br>
	 * 2.经常去的影院<br>
	 * 
	 * 
	 * @param listCinema
	 * @return
	 */
	public List<ClassificationCinema> filterCinema(List<Cinema> listCinema) {
		List<ClassificationCinema> listClassificationCinema = new ArrayList<ClassificationCinema>();

		ClassificationCinema alwaysCinemas = new ClassificationCinema("常去影院");
		ClassificationCinema nearestCinemas = new ClassificationCinema("离我最近");

		List<Cinema> alwaysCinemaslist = new ArrayList<Cinema>();
		List<Cinema> nearestCinemaslist = new ArrayList<Cinema>();
		List<Cinema> noDistanceCinemalist = new ArrayList<Cinema>();

		for (Cinema cinema : listCinema) {

			// 在此计算距离
			if (cinema.getDistance() == null && cinema.getLatitude() != null && cinema.getLongitude() != null && SessionManager.getUserLocation() != null && SessionManager.getUserLocation().getLocationLat() != null
					&& SessionManager.getUserLocation().getLocationLon() != null) {
				cinema.setDistance(AndroidUtil.distanceSimplifyMore(cinema.getLatitude(), cinema.getLongitude(), SessionManager.getUserLocation().getLocationLat(), SessionManager.getUserLocation().getLocationLon()));
			}

			if (cinema.getFavourite()) {
				// 常去影院
				alwaysCinemaslist.add(cinema);
			} else {
				// 离我最近
				if (cinema.getDistance() == null) {
					noDistanceCinemalist.add(cinema);
				} else {
					// Insertion sort by ascending distance: for distances 3, 1, 2 the list goes
					// [3], then [1, 3], then [1, 2, 3]; the strict less-than puts equal distances
					// after existing ones.
					boolean contain = false;
					for (int i = 0; i < nearestCinemaslist.size(); i++) {
						if (cinema.getDistance() < nearestCinemaslist.get(i).getDistance()) {
							contain = true;
							nearestCinemaslist.add(i, cinema);
							break;
						}
					}

					if (!contain)
						nearestCinemaslist.add(cinema);
				}
			}
		}

		// Cinemas without a distance go last, in their input order.
		nearestCinemaslist.addAll(noDistanceCinemalist);
		alwaysCinemas.setListCinema(alwaysCinemaslist);
		nearestCinemas.setListCinema(nearestCinemaslist);
		if (!alwaysCinemas.getListCinema().isEmpty())
			listClassificationCinema.add(alwaysCinemas);
		// The nearest group is always added, even when it is empty.
		listClassificationCinema.add(nearestCinemas);
		return listClassificationCinema;
	}

	/**
	 * 获取常去影院
	 */
	public void getFavouriteCinema(final Activity activity, final Handler handler) {
		new AsyncTaskEx<Void, Void, List<Cinema>>(activity, false) {

			@Override
			protected void onPreExecute() {
				handler.sendEmptyMessage(GETFAVOURITECINEMA_PREPARE);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				handler.sendEmptyMessage(GETFAVOURITECINEMA_CANCEL);
			}

			@Override
			protected List<Cinema> doInBackground(Void... params) throws Exception {
				// Needs a logged-in user, since the user name is read from SessionManager.
				return UserService.phoneUserFavoriteCinema(SessionManager.getLoginUser().getUserName(), "10");
			}

			@Override
			protected void onPostExecute(List<Cinema> result) {
				super.onPostExecute(result);
				// The list is stored in the session and the ONPOST message carries no payload.
				SessionManager.setListFavouriate(result);
				handler.sendEmptyMessage(GETFAVOURITECINEMA_ONPOST);
			}
		}.execute(new Void[0]);
	}

	/**
	 * 标记常去影院<br>
	 * 注意：先获取了本地的常去影院，才能标记
	 */
	public List<Cinema> markFavouriteCinema(List<Cinema> listCinema, List<Cinema> listFavourite) {
		if (listFavourite == null || listFavourite.isEmpty())
			return listCinema;

		for (Cinema favouriteCinema : listFavourite) {
			for (Cinema nearestCinema : listCinema) {
				if (nearestCinema.getId().equals(favouriteCinema.getId())) {
					nearestCinema.setFavourite(true);
				}
			}
		}

		return listCinema;
	}

	/**
	 * 获取位置列表
	 */
	public void qryLocations(final Activity activity, final Handler handler) {
		// Once locations are cached, later calls answer immediately without a task or a PREPARE
		// message.
		if (SessionManager.listLocations != null) {
			handler.sendEmptyMessage(GETLOCATION_ONPOST);
			return;
		}

		new AsyncTaskEx<Void, Void, List<LocationObject>>(activity, false) {

			@Override
			protected void onPreExecute() {
				handler.sendEmptyMessage(GETLOCATION_PREPARE);
				super.onPreExecute();
			}

			@Override
			protected List<LocationObject> doInBackground(Void... params) throws Exception {
				return CinemaService.qryLocation();
			}

			@Override
			protected void onPostExecute(List<LocationObject> result) {
				super.onPostExecute(result);
				// A result that AndroidUtil.isEmpty rejects is reported as CANCEL and not cached,
				// so the next call queries again.
				if (!AndroidUtil.isEmpty(result)) {
					SessionManager.listLocations = result;
					handler.sendEmptyMessage(GETLOCATION_ONPOST);
				} else {
					handler.sendEmptyMessage(GETLOCATION_CANCEL);
				}
			}

			@Override
			protected void onCancelled(Exception e) {
				handler.sendEmptyMessage(GETLOCATION_CANCEL);
				super.onCancelled(e);
			}

		}.execute();
	}

	/**
	 * 查询电影院列表
	 * 
	 * @param location
	 *            位置名称
	 */
	public void qryCinemas(final Activity activity, final Handler handler, final String location) {
		// The cache is keyed by the exact location string passed in.
		if (SessionManager.locationCinemaMap.containsKey(location)) {
			handler.sendEmptyMessage(QRYCINEMA_ONPOST);
			return;
		}

		new AsyncTaskEx<Void, Void, List<Cinema>>(activity, false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				handler.sendEmptyMessage(QRYCINEMA_PREPARE);
			}

			@Override
			protected List<Cinema> doInBackground(Void... params) throws Exception {
				return CinemaService.qrySearchSimpleCinema(location);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				handler.sendEmptyMessage(QRYCINEMA_CANCEL);

			}
			
			@Override
			protected void onPostExecute(List<Cinema> result) {
				super.onPostExecute(result);
				if (!AndroidUtil.isEmpty(result)) {
					SessionManager.locationCinemaMap.put(location, result);
					handler.sendEmptyMessage(QRYCINEMA_ONPOST);
				} else {
					handler.sendEmptyMessage(QRYCINEMA_CANCEL);
				}
			}
		}.execute();

	}
}
