/*
 * Shows a theatre screen with a header and a row of five tab buttons, and switches which of five
 * child fragments is visible in a single container. When the view is created, initView fills the
 * header and looks up the tab container, initTab builds one button per entry of tabs, and
 * initFragment shows the introduction page. Each tab tap clears every selection, marks the tapped
 * button, and passes its tag to initFragment. initFragment reuses or creates all five children,
 * then shows the chosen one and hides the rest in one transaction. Analytics page start and end
 * are reported in onResume and onPause.
 */
package com.quanonix.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

public class TheatreFragment extends Fragment implements View.OnClickListener {
	/**
	 * Clicks on this view go to the empty onClick below.
	 */
	private View								root;

	private Button										locationBt;
	private TextView									title;
	private Button										headRight;
	private LinearLayout							tabLayout;
	/**
	 * The five child fragments stay null until the first initFragment call, then are kept so later
	 * tab switches reuse the same instances.
	 */
	private TheatreIntroduceFragment	theatreIntroductionFragment;
	private TheatreCinemaFragment			cinemaFragment;
	private TheatreInfoListFragment				theatreInfoFragment;
	private TheatreElecJournaListlFragment				theatreMagazineFragment;
	private TheatreFilmTopListFragment				theatreRankFragment;

	
	/**
	 * eName is the key sent through each button's tag to initFragment and must equal one of the
	 * names compared there; cName is the button label. The array order gives the left-to-right
	 * button order.
	 */
	private TabObject[] tabs = new TabObject[]{
			new TabObject("TheatreIntroductionFragment", "院线介绍"),
			new TabObject("CinemaFragment", "影院"),
			new TabObject("TheatreInfo", "院线资讯"),
			new TabObject("TheatreMagazineFragment", "电子刊物"),
			new TabObject("TheatreRankFragment", "影片排行榜")};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getFragmentManager().saveFragmentInstanceState(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_theatre_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initTab adds buttons to tabLayout, which initView sets, and the page
		// opened here matches the one tab that initTab preselects.
		initView(view);
		initTab();
		initFragment("TheatreIntroductionFragment");
	}

	private void initView(View view) {
		root = view.findViewById(R.id.root);
		// Setting a click listener makes root clickable, so taps on it are consumed by the empty
		// onClick rather than passed further.
		root.setOnClickListener(this);
		tabLayout = (LinearLayout) view.findViewById(R.id.ftl_tab_Lay);
		
		locationBt = (Button) view.findViewById(R.id.locationBt);
		title = (TextView) view.findViewById(R.id.headerName);
		headRight = (Button) view.findViewById(R.id.headerRight);
		locationBt.setVisibility(View.GONE);
		title.setText("院线");
		headRight.setVisibility(View.GONE);

	}

	public void initTab() {
		for (TabObject tab : tabs) {
			Button bt = new Button(getActivity());
			// Only the introduction tab starts selected, matching the page that onViewCreated
			// shows first.
			if ("TheatreIntroductionFragment".equals(tab.eName)) {
				bt.setSelected(true);
			}
			// The tag carries eName so the shared listener knows which page to show without
			// keeping a reference to the TabObject.
			bt.setTag(tab.eName);
			bt.setBackgroundResource(R.drawable.select_date_selector);
			bt.setText(tab.cName);
			bt.setTextSize(16);
			bt.setTextColor(getResources().getColor(R.color.white));
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every child of tabLayout is deselected before the tapped one is selected, so
					// only one tab looks active.
					int size = tabLayout.getChildCount();
					for (int i = 0; i < size; i++) {
						tabLayout.getChildAt(i).setSelected(false);
						
					}
					v.setSelected(true);
					initFragment((String) v.getTag());
				}
			});
			tabLayout.addView(bt);
		}
	}

	/**
	 * Pairs a page key with its display label for building one tab button.
	 */
	private class TabObject {
		public String eName;
		public String cName;

		public TabObject(String e, String c) {
			eName = e;
			cName = c;
		}
	}

	/**
	 * Returns null until initFragment has run at least once.
	 */
	public TheatreCinemaFragment getCinemaFragment() {
		return cinemaFragment;
	}

	private void initFragment(String className) {
		// An empty name skips the whole method, so no transaction is started.
		if (!AndroidUtil.isEmpty(className)) {
			FragmentTransaction ft = this.getChildFragmentManager()
					.beginTransaction();
			// Children are looked up by tag first, so fragments the child manager already holds
			// are reused instead of being added a second time.
			if (theatreIntroductionFragment == null) {
				theatreIntroductionFragment = (TheatreIntroduceFragment) getChildFragmentManager().findFragmentByTag("TheatreIntroductionFragment");
			}
			if (cinemaFragment == null) {
				cinemaFragment = (TheatreCinemaFragment) getChildFragmentManager().findFragmentByTag("CinemaFragment");
			}
			if (theatreInfoFragment == null) {
				theatreInfoFragment = (TheatreInfoListFragment) getChildFragmentManager().findFragmentByTag("TheatreInfoFragment");
			}
			if (theatreMagazineFragment == null) {
				theatreMagazineFragment = (TheatreElecJournaListlFragment) getChildFragmentManager().findFragmentByTag("TheatreMagazineFragment");
			}
			if (theatreRankFragment == null) {
				theatreRankFragment = (TheatreFilmTopListFragment) getChildFragmentManager().findFragmentByTag("TheatreRankFragment");
			}
			// Each fragment still missing is created and added to the shared container under the
			// same tag used for the lookup; all five then live side by side, and switching only
			// changes visibility, so each keeps its own state.
			if (theatreIntroductionFragment == null) {
				theatreIntroductionFragment = new TheatreIntroduceFragment();
				ft.add(R.id.ftl_fragment_layout, theatreIntroductionFragment,
						"TheatreIntroductionFragment");
			}
			if (cinemaFragment == null) {
				cinemaFragment = new TheatreCinemaFragment();
				ft.add(R.id.ftl_fragment_layout, cinemaFragment,
						"CinemaFragment");
			}
			
			if (theatreInfoFragment == null) {
				theatreInfoFragment = new TheatreInfoListFragment();
				ft.add(R.id.ftl_fragment_layout, theatreInfoFragment,
						"TheatreInfoFragment");
			}
			
			if (theatreMagazineFragment == null) {
				theatreMagazineFragment = new TheatreElecJournaListlFragment();
				ft.add(R.id.ftl_fragment_layout, theatreMagazineFragment,
						"TheatreMagazineFragment");
			}
			
			
			if (theatreRankFragment == null) {
				theatreRankFragment = new TheatreFilmTopListFragment();
				ft.add(R.id.ftl_fragment_layout, theatreRankFragment,
						"TheatreRankFragment");
			}
			
			// Exactly one page is shown and the other four hidden. For example, the third tab
			// passes "TheatreInfo", which shows the fragment tagged "TheatreInfoFragment". A name
			// matching no branch leaves visibility as it was, and the transaction carries only the
			// adds.
			if (className
					.equals("TheatreIntroductionFragment")) {
				ft.show(theatreIntroductionFragment);
				ft.hide(cinemaFragment);
				ft.hide(theatreInfoFragment);
				ft.hide(theatreMagazineFragment);
				ft.hide(theatreRankFragment);
			} else if (className.equals("CinemaFragment")) {
				ft.hide(theatreIntroductionFragment);
				ft.show(cinemaFragment);
				ft.hide(theatreInfoFragment);
				ft.hide(theatreMagazineFragment);
				ft.hide(theatreRankFragment);
			}else if (className.equals("TheatreInfo")) {
				ft.hide(theatreIntroductionFragment);
				ft.hide(cinemaFragment);
				ft.show(theatreInfoFragment);
				ft.hide(theatreMagazineFragment);
				ft.hide(theatreRankFragment);
			}else if (className.equals("TheatreMagazineFragment")) {
				ft.hide(theatreIntroductionFragment);
				ft.hide(cinemaFragment);
				ft.hide(theatreInfoFragment);
				ft.show(theatreMagazineFragment);
				ft.hide(theatreRankFragment);
			}else if (className.equals("TheatreRankFragment")) {
				ft.hide(theatreIntroductionFragment);
				ft.hide(cinemaFragment);
				ft.hide(theatreInfoFragment);
				ft.hide(theatreMagazineFragment);
				ft.show(theatreRankFragment);
			}
			// This commit does not throw when state has already been saved, but the change may
			// then be missing after the fragment is restored.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the time spent on this page is reported.
		MobclickAgent.onPageStart("TheatreFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TheatreFragment");

	}
}
