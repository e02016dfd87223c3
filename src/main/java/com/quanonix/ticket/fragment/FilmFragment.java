/*
 * Shows the films of the selected city as two tabs, now showing and coming soon, each drawn either
 * as a list or as a poster grid. Film data is pushed in through showRefreshInterface, which the
 * constructor registers with the GetShowsHelper singleton and onDestroy removes. refreshShow
 * splits the films by isComing into the two tab lists, then switchShowMode picks the active list
 * and initView binds fresh adapters to both views. When a tab has no films, the refresh panel is
 * shown, and tapping it asks the callback to reload for the current city. onResume makes the same
 * request when the stored city changes.
 */
package com.quanonix.ticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.FilmDetailActivityEx;
import com.quanonix.ticket.activity.SelectCityActivity;
import com.quanonix.ticket.adapter.FilmGridAdapterEx;
import com.quanonix.ticket.adapter.FilmListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.GetShowsHelper;
import com.quanonix.ticket.listener.OnclickRefreshCallBack;
import com.quanonix.ticket.listener.ShowRefreshInterface;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private FragmentActivity activity;
    private GridView filmGridview;
    private ListView film_listview;
    private LinearLayout refresh, filmViewLayout;
    private Button filmHotBt, filmComingBt;
    /**
     * listFilmResponse is assigned one of the two tab lists by reference, not a copy, and both
     * item click handlers read from it by the clicked position.
     */
    private List<FilmResponse> listHotFilmResponse, listCommingFilmResponse, listFilmResponse;
    private Button locationBt;
    private String currentLocation;
    private OnclickRefreshCallBack callback;
    private LinearLayout activityLayout;
    private ActivityFragment fragment;
    private ImageView film_fragment_cover;
    private View root;

    /**
     * showType 1 shows the list and 2 the grid. filmType is 1 for now showing and 0 for coming
     * soon, and it goes to the detail screen as the "type" extra. isHot tracks which tab is
     * selected.
     */
    private int showType = 1;
    private int filmType = 1;
    private boolean isHot = true;

    public FilmFragment() {
        this(null);
    }

    /**
     * Field initializers run before this body, so showRefreshInterface is already built when it is
     * registered here. A fragment made through the no-argument constructor has no callback, so the
     * reload requests in onResume and loadShow do nothing for it.
     */
    public FilmFragment(OnclickRefreshCallBack callback) {
        this.callback = callback;
        GetShowsHelper.getInstance().addRefreshListener(showRefreshInterface);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentLocation is null on the first resume, so that resume always takes this branch;
        // later resumes take it only when the stored city differs from the one shown.
        String location = SharedPreferencesService.getLocal(activity);
        if (currentLocation == null || !currentLocation.equals(location)) {
            currentLocation = location;
            locationBt.setText(currentLocation);
            // A city change resets the tabs to now showing. The reload is requested only while the
            // fragment is not hidden and has a callback.
            isHot = true;
            filmHotBt.setSelected(true);
            filmComingBt.setSelected(false);
            if (!isHidden() && callback != null) {
                callback.onclickRefresh(location);
            }
        }
        MobclickAgent.onPageStart("FilmFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_film_ex, container, false);
        root = view.findViewById(R.id.root);
        root.setOnClickListener(this);
        locationBt = (Button) view.findViewById(R.id.locationBt);
        locationBt.setOnClickListener(this);

        // When the app configuration fixes a non-empty city, the city button is disabled, so
        // SelectCityActivity cannot be opened from it.
        if (SessionManager.appConfig != null && SessionManager.appConfig.getAppCity() != null
                && !"".equals(SessionManager.appConfig.getAppCity())) {
            locationBt.setEnabled(false);
        }

        filmHotBt = (Button) view.findViewById(R.id.filmHotBt);
        filmHotBt.setOnClickListener(this);
        filmComingBt = (Button) view.findViewById(R.id.filmComingBt);
        filmComingBt.setOnClickListener(this);

        filmGridview = (GridView) view.findViewById(R.id.film_gridview);
        film_listview = (ListView) view.findViewById(R.id.film_listview);
        filmViewLayout = (LinearLayout) view.findViewById(R.id.film_view_layout);
        // initFilmMode needs filmViewLayout and both film views to be found first, since it hides
        // them all until data arrives.
        initFilmMode();

        activityLayout = (LinearLayout) view.findViewById(R.id.film_activity);
        refresh = (LinearLayout) view.findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        return view;
    }

    private void initFilmMode() {
        filmViewLayout.setVisibility(View.GONE);
        filmGridview.setVisibility(View.GONE);
        film_listview.setVisibility(View.GONE);

        // The stored mode maps 1 to the list and 2 to the grid, while 0 picks the list on Wi-Fi
        // and the grid otherwise. Any other value, or a missing or finishing activity, leaves
        // showType at its current value.
        if (getActivity() != null && !getActivity().isFinishing()) {
            int mode = SharedPreferencesService.getFilmMode(getActivity());
            switch (mode) {
                case 1:
                    showType = 1;
                    break;
                case 2:
                    showType = 2;
                    break;
                case 0:
                    if (AndroidUtil.isWifi(getActivity())) {
                        showType = 1;
                    } else {
                        showType = 2;
                    }
                    break;
            }
        }
    }

    /**
     * Both tab lists become new empty lists, so a later tap on the refresh panel finds the active
     * tab empty and loadShow asks the callback to reload.
     */
    private void noDataShow() {
        listCommingFilmResponse = new ArrayList<FilmResponse>();
        listHotFilmResponse = new ArrayList<FilmResponse>();
        refresh.setVisibility(View.VISIBLE);
        filmViewLayout.setVisibility(View.GONE);
    }

    /**
     * Only showType 1 and 2 change the views. The active list and filmType follow isHot, and
     * initView then rebinds both adapters even though only one view is visible.
     */
    private void switchShowMode() {
        switch (showType) {
            case 1:
                filmGridview.setVisibility(View.GONE);
                film_listview.setVisibility(View.VISIBLE);
                break;
            case 2:
                filmGridview.setVisibility(View.VISIBLE);
                film_listview.setVisibility(View.GONE);
                break;
        }

        if (!isHot) {
            listFilmResponse = listCommingFilmResponse;
            filmType = 0;
        } else {
            listFilmResponse = listHotFilmResponse;
            filmType = 1;
        }
        initView();
    }

    public void refeshActivities() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Global global = Global.sharedGlobal(getActivity());
            CinemaActivities result = global.getCinemaActivities(SharedPreferencesService.getLocal(getActivity()));
            // The activity panel is added only when the cached result code is "0" and the activity
            // list is non-empty; each call replaces the ActivityFragment in the container.
            if (result != null && "0".equals(result.getResult()) && !AndroidUtil.isEmpty(result.getActivityList())) {
                fragment = new ActivityFragment();
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.film_activity, fragment, "ActivityFragment");
                ft.commitAllowingStateLoss();
            }
        }
    }

    @SuppressLint("Recycle")
    public void removeActivities() {
        // This only hides the fragment and never removes it; a later call to refeshActivities
        // replaces it in the container.
        if (fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Existing tab lists are cleared and refilled in place, and a null argument leaves both empty.
     * Each film goes to exactly one list, keeping the input order: coming soon when isComing is
     * true, now showing otherwise.
     */
    private void filterFilms(List<FilmResponse> argListFilm) {
        if (argListFilm == null) {
            argListFilm = new ArrayList<FilmResponse>();
        }
        if (listCommingFilmResponse == null) {
            listCommingFilmResponse = new ArrayList<FilmResponse>();
        } else {
            listCommingFilmResponse.clear();
        }
        if (listHotFilmResponse == null) {
            listHotFilmResponse = new ArrayList<FilmResponse>();
        } else {
            listHotFilmResponse.clear();
        }
        for (FilmResponse filmResponse : argListFilm) {
            if (filmResponse.isComing()) {
                listCommingFilmResponse.add(filmResponse);
            } else {
                listHotFilmResponse.add(filmResponse);
            }
        }

    }

    private void initView() {
        initListView();
        initGridView();
    }

    /**
     * The click handler reads listFilmResponse at click time, not the list the adapter was built
     * with. If the field is reassigned without a rebind, positions index into the new list.
     */
    private void initListView() {
        FilmListAdapter adapter = new FilmListAdapter(activity, listFilmResponse);
        film_listview.setAdapter(adapter);
        film_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity, FilmDetailActivityEx.class);
                // The name falls back to a fixed label when the entry is null or its name is
                // empty, so the analytics event always carries a value.
                String filmname = "未知";
                if (listFilmResponse.get(position) != null) {
                    String name = listFilmResponse.get(position).getFilmUName();
                    if (!AndroidUtil.isEmpty(name)) {
                        filmname = name;
                    }
                }
                HashMap<String, String> map_ekv = new HashMap<String, String>();
                map_ekv.put(AnalyticParamValue.click_watchedfilm, filmname);
                MobclickAgent.onEvent(activity, "click", map_ekv);
                // The cast to Serializable fails at run time unless FilmResponse implements it.
                // filmType tells the detail screen which tab the film came from.
                intent.putExtra("film", (Serializable) listFilmResponse.get(position));
                intent.putExtra("type", filmType);

                activity.startActivity(intent);
            }
        });
    }

    private void initGridView() {
        FilmGridAdapterEx adapter = new FilmGridAdapterEx(activity, listFilmResponse);
        filmGridview.setAdapter(adapter);
        // The click behaviour is the same as the list's. The transparent selector removes the
        // grid's default pressed highlight.
        filmGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        filmGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FilmDetailActivityEx.class);
                String filmname = "未知";
                if (listFilmResponse.get(position) != null) {
                    String name = listFilmResponse.get(position).getFilmUName();
                    if (!AndroidUtil.isEmpty(name)) {
                        filmname = name;
                    }
                }
                HashMap<String, String> map_ekv = new HashMap<String, String>();
                map_ekv.put(AnalyticParamValue.click_watchedfilm, filmname);
                MobclickAgent.onEvent(activity, "click", map_ekv);
                intent.putExtra("film", (Serializable) listFilmResponse.get(position));
                intent.putExtra("type", filmType);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == filmHotBt) {
            switchToHotFilm();
        } else if (v == filmComingBt) {
            switchToComingFilm();
        } else if (v == locationBt) {
            Intent intent = new Intent(activity, SelectCityActivity.class);
            startActivity(intent);
            // overridePendingTransition is called right after startActivity, so the city screen
            // uses these enter and exit animations.
            getActivity().overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
        } else if (v == refresh) {
            // filmType, not isHot, decides which tab is reloaded; the tab switches set both
            // together.
            loadShow(filmType);
        }
    }

    /**
     * When the chosen tab list is null or empty, nothing is shown here and the reload is left to
     * the callback for currentLocation. Otherwise the refresh panel is hidden, the list or grid is
     * shown according to showType, and both adapters are rebound.
     */
    private void loadShow(int filmType) {
        if (filmType == 1) {
            listFilmResponse = listHotFilmResponse;
        } else {
            listFilmResponse = listCommingFilmResponse;
        }
        if (listFilmResponse == null || listFilmResponse.isEmpty()) {
            if (callback != null)
                callback.onclickRefresh(currentLocation);
        } else {
            refresh.setVisibility(View.GONE);
            if (showType == 1) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.GONE);
                film_listview.setVisibility(View.VISIBLE);
            } else if (showType == 2) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.VISIBLE);
                film_listview.setVisibility(View.GONE);
            }
            initView();
        }
    }

    /**
     * filmType is set even on the empty branch, so a tap on the refresh panel reloads this tab.
     * The adapters are rebound only when the tab has films.
     */
    private void switchToComingFilm() {
        isHot = false;
        filmHotBt.setSelected(false);
        filmComingBt.setSelected(true);

        if (listCommingFilmResponse == null || listCommingFilmResponse.isEmpty()) {
            refresh.setVisibility(View.VISIBLE);
            filmViewLayout.setVisibility(View.GONE);
            filmType = 0;
        } else {
            refresh.setVisibility(View.GONE);
            if (showType == 1) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.GONE);
                film_listview.setVisibility(View.VISIBLE);
            } else if (showType == 2) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.VISIBLE);
                film_listview.setVisibility(View.GONE);
            }
            listFilmResponse = listCommingFilmResponse;
            filmType = 0;
            initView();
        }

    }

    /**
     * Mirrors switchToComingFilm for the now-showing tab, with filmType 1.
     */
    private void switchToHotFilm() {
        isHot = true;
        filmHotBt.setSelected(true);
        filmComingBt.setSelected(false);

        if (listHotFilmResponse == null || listHotFilmResponse.isEmpty()) {
            refresh.setVisibility(View.VISIBLE);
            filmViewLayout.setVisibility(View.GONE);
            filmType = 1;
        } else {
            refresh.setVisibility(View.GONE);
            if (showType == 1) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.GONE);
                film_listview.setVisibility(View.VISIBLE);
            } else if (showType == 2) {
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.VISIBLE);
                film_listview.setVisibility(View.GONE);
            }
            listFilmResponse = listHotFilmResponse;
            filmType = 1;
            initView();
        }
    }

    // 切换显示自定义的海报墙还是长条的列表
    private void switchShowType() {
        // Flips showType between 1 and 2 and shows the matching view, but rebinds no adapter.
        switch (showType) {
            case 1:
                showType = 2;
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.VISIBLE);
                film_listview.setVisibility(View.GONE);
                break;
            case 2:
                showType = 1;
                filmViewLayout.setVisibility(View.VISIBLE);
                filmGridview.setVisibility(View.GONE);
                film_listview.setVisibility(View.VISIBLE);
                break;
        }

        // While the refresh panel is visible, the film area stays hidden, which undoes the VISIBLE
        // set above.
        if (refresh.getVisibility() == View.VISIBLE) {
            filmViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives callbacks from GetShowsHelper. onPre hides everything while loading and refreshShow
     * delivers films. onCancel and noData both leave the tabs empty with the refresh panel
     * showing.
     */
    private ShowRefreshInterface showRefreshInterface = new ShowRefreshInterface() {

        @Override
        public void refreshShow(FilmsResponse filmResponse) {
            // An empty or missing film list goes to noData. Otherwise the films are split, and the
            // refresh panel shows only when the selected tab is empty. Example: five films, all
            // coming, with the now-showing tab selected leave the hot list empty, so the refresh
            // panel appears.
            if (!AndroidUtil.isEmpty(filmResponse.data.getFilms())) {
                List<FilmResponse> filmResponseList = filmResponse.data.getFilms();
                FilmFragment.this.filterFilms(filmResponseList);
                if (!isHot && AndroidUtil.isEmpty(listCommingFilmResponse)) {
                    refresh.setVisibility(View.VISIBLE);
                    filmViewLayout.setVisibility(View.GONE);
                } else if (isHot && AndroidUtil.isEmpty(listHotFilmResponse)) {
                    refresh.setVisibility(View.VISIBLE);
                    filmViewLayout.setVisibility(View.GONE);
                } else {
                    refresh.setVisibility(View.GONE);
                    filmViewLayout.setVisibility(View.VISIBLE);
                }
                // switchShowMode does not touch filmViewLayout, so the visibility chosen above
                // stands while it selects list or grid and rebinds.
                switchShowMode();
            } else {
                noData();
            }
        }

        @Override
        public void onPre() {
            refresh.setVisibility(View.GONE);
            filmViewLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCancel() {
            // Unlike noData, cancelling neither shows a toast nor rebinds the adapters.
            FilmFragment.this.noDataShow();
        }

        @Override
        public void noData() {
            // The toast is skipped while the fragment is hidden. switchShowMode then binds the new
            // empty lists, so neither view keeps showing old films.
            if (!isHidden()) {
                AndroidUtil.showToast(getActivity(), "无影片数据");
            }
            FilmFragment.this.noDataShow();
            switchShowMode();
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilmFragment");
        // The image cache of AsyncImageLoader is cleared on every pause, together with the
        // analytics page end.
        AsyncImageLoader.clearCache();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in the constructor, so the helper stops delivering to
        // this fragment's views once it is destroyed.
        GetShowsHelper.getInstance().removeRefreshListener(showRefreshInterface);
        super.onDestroy();
    }

}
