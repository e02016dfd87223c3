/*
 * Shows one theatre's name, introduction text and logo, and fetches the theatre in the background
 * when nothing usable is cached. onCreateView binds the views and listeners, then onViewCreated
 * calls loadTheatreIntroduce. That method either reuses the cached theatre or runs a task that
 * calls TheatreDataParser.qryTheatreDetail. A result whose code is "0" is stored and passed to
 * initData, which fills the texts and starts AsyncLoadImage for the logo. A failed or non-"0" load
 * swaps the content for a refresh view that repeats the load when tapped, and a header row shows
 * or hides the introduction.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.Theatre;
import com.quanonix.ticket.service.TheatreDataParser;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheatreIntroduceFragment extends Fragment implements android.view.View.OnClickListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("TheatreIntroduceFragment");
    private LinearLayout theatreLogo;
    private TextView theatreName;
    private TextView theatreIntroduce;
    private RelativeLayout switchOnOrOff;
    private ImageView switchIcon;

    /**
     * Cached theatre, assigned only when the server result code is "0", so later calls to
     * loadTheatreIntroduce on this instance skip the network and go straight to initData.
     */
    private Theatre theatre;

    /**
     * True while the introduction is shown; switchIcon reads it and then inverts it.
     */
    private boolean flag = true;
    private LinearLayout loading;
    private View refresh;
    private View content;
    /**
     * Placeholder image loaded in onCreateView and handed to AsyncLoadImage, so it must be set
     * before initData runs.
     */
    private Drawable defaultDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getFragmentManager().saveFragmentInstanceState(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        defaultDrawable = getActivity().getResources().getDrawable(R.drawable.theater_introduction_default_image);
        View view = inflater.inflate(R.layout.theatre_introduce_layout, null);
        // initView must run before initListener, because initListener dereferences the bound
        // views.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loading starts only here because the task's onPreExecute and the result callbacks touch
        // views bound in onCreateView.
        loadTheatreIntroduce();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("TheatreIntroduceFragment");
    }

    private void initView(View v) {
        theatreLogo = (LinearLayout) v.findViewById(R.id.theatrePic);
        theatreName = (TextView) v.findViewById(R.id.theatreName);
        theatreIntroduce = (TextView) v.findViewById(R.id.theatreIntro);
        switchOnOrOff = (RelativeLayout) v.findViewById(R.id.switchOnOrOff);
        switchIcon = (ImageView) v.findViewById(R.id.switchIcon);
        loading = (LinearLayout) v.findViewById(R.id.loadingLay);
        content = v.findViewById(R.id.til_content);
        refresh = v.findViewById(R.id.refresh);
    }

    /**
     * Requires the views to be bound. It does nothing when theatre is null and skips the logo
     * download when the activity is finishing.
     */
    private void initData() {
        if (theatre != null) {
            theatreName.setText(theatre.getName());
            theatreIntroduce.setText(theatre.getIntroduction());
            if (!getActivity().isFinishing()) {
                LOGGER.debug("fromDigtal TheatreIntroduceFragment");
                new AsyncLoadImage(getActivity(), theatre.getLogoUrl(), defaultDrawable, theatreLogo).start();
            }
        }
    }

    private void initListener() {
        // Lets a long introduction scroll inside its TextView.
        theatreIntroduce.setMovementMethod(ScrollingMovementMethod.getInstance());
        refresh.setOnClickListener(this);
        switchOnOrOff.setOnClickListener(this);
    }

    /**
     * For example, with flag true a tap shows the right-pointing icon, hides the text and sets
     * flag false; the next tap shows the down icon and the text again.
     */
    private void switchIcon() {
        if (flag) {
            switchIcon.setImageResource(R.drawable.icon_turn_right);
            theatreIntroduce.setVisibility(View.GONE);
        } else {
            switchIcon.setImageResource(R.drawable.icon_turn_down);
            theatreIntroduce.setVisibility(View.VISIBLE);
        }
        flag = !flag;
    }

    private void loadTheatreIntroduce() {

        // Fetch when nothing is cached or the cached theatre's code is not "0"; otherwise reuse it
        // without a request.
        if (theatre == null || !"0".equals(theatre.getResult())) {
            AsyncProgressiveTask<Void, Theatre> task =
                    new AsyncProgressiveTask<Void, Theatre>(getActivity()) {

                        @Override
                        protected void onPreExecute() {
                            // Resets the logo to the placeholder and shows the spinner while the
                            // request runs.
                            theatreLogo.setBackgroundResource(
                                    R.drawable.theater_introduction_default_image);
                            loading.setVisibility(View.VISIBLE);
                            refresh.setVisibility(View.GONE);
                        }


                        @Override
                        protected Theatre doInBackground(Void... params) throws Exception {
                            return TheatreDataParser.qryTheatreDetail();
                        }

                        @Override
                        protected void onCancelled(Exception e) {
                            super.onCancelled(e);

                            theatreLogo.setBackgroundResource(
                                    R.drawable.theater_introduction_default_image);
                            loading.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        }

                        @Override
                        protected void onPostExecute(Theatre result) {
                            // A null activity means the fragment was detached during the request,
                            // so no views or toasts are touched.
                            if (getActivity() == null) {
                                return;
                            }
                            loading.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            refresh.setVisibility(View.GONE);
                            // There are three outcomes: code "0" caches the theatre and fills the
                            // views; any other code shows the server message and the refresh view;
                            // a null result shows a generic message and the refresh view.
                            if (result != null) {
                                if ("0".equals(result.getResult())) {
                                    content.setVisibility(View.VISIBLE);
                                    refresh.setVisibility(View.GONE);
                                    theatre = result;
                                    initData();
                                } else {
                                    AndroidUtil.showToast(getActivity(), result.getMessage());
                                    content.setVisibility(View.GONE);
                                    refresh.setVisibility(View.VISIBLE);
                                    AndroidUtil.showToast(getActivity(), result.getMessage());
                                }
                            } else {
                                AndroidUtil.showToast(getActivity(), "未知错误");
                                content.setVisibility(View.GONE);
                                refresh.setVisibility(View.VISIBLE);
                            }
                        }
                    };
            task.execute();
        } else {
            initData();
        }

    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views stored in initView.
        if (v == switchOnOrOff) {
            switchIcon();
        } else if (v == refresh) {
            loadTheatreIntroduce();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TheatreIntroduceFragment");
    }
}
