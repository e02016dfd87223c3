/*
 * Lists the shows of one cinema in a side panel and lets the user switch the seat-selection screen
 * to another show. The cinema and the current show come from the fragment arguments, read in
 * onCreateView; onActivityCreated then fills the count label and adapter from the cinema's show
 * list. A tap reaches the hosting SelectSeatActivity only if the show's time passes a
 * purchase-time check, or else a toast says the buying time has passed.
 */
package com.quanonix.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.adapter.SlidingMenuShowListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

/**
 * 场次列表侧边栏
 */
public class ShowListFragment extends Fragment {
	private View view;
	private Cinema cinemaObject;
	private ListView lv;
	private TextView tv;
	private Show currentShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both arguments are needed: onActivityCreated calls getListShow on cinemaObject, so a
		// missing "cinema" entry fails there.
		cinemaObject = (Cinema) getArguments().getSerializable("cinema");
		currentShow = (Show) getArguments().getSerializable("currentShow");

		view = inflater.inflate(R.layout.fragment_sliding_menu_ex, null);
		lv = (ListView) view.findViewById(R.id.sliding_menu_lv);
		tv = (TextView) view.findViewById(R.id.sliding_menu_tv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv.setText("共" + cinemaObject.getListShow().size() + "个场次");

		SlidingMenuShowListAdapter myAdapter = new SlidingMenuShowListAdapter(getActivity(), cinemaObject.getListShow(),
				currentShow);

		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored once detached or under any other host, because the switch goes
				// through SelectSeatActivity.switchContent.
				if (getActivity() == null || !(getActivity() instanceof SelectSeatActivity)) {
					return;
				}

				SelectSeatActivity activity = (SelectSeatActivity) getActivity();
				String showtime = AndroidUtil.getShowDateTime(cinemaObject.getListShow().get(position));

				// The cinema's own limit is tried first; when it is absent or fails, the limit
				// from the global cinema config is checked, and either one passing allows the
				// switch.
				if ((cinemaObject != null && cinemaObject.getLimitBeforeShowTime() != null && AndroidUtil.checkShowTime(
						showtime, cinemaObject.getLimitBeforeShowTime()))
						|| (Global.sharedGlobal(activity).getCinemaConfig() != null && AndroidUtil.checkShowTime(
								showtime,
								Global.sharedGlobal(activity).getCinemaConfig()
										.getLimitBeforeShowTime()))) {
					activity.switchContent(cinemaObject.getListShow().get(position));
					// Every visible row loses its highlight before the tapped row gets the pressed
					// background, so only one row looks selected.
					for (int i = 0; i < lv.getChildCount(); i++) {
						lv.getChildAt(i).findViewById(R.id.sliding_menu_list_item)
								.setBackgroundResource(R.color.transparent);
					}
					view.findViewById(R.id.sliding_menu_list_item).setBackgroundResource(
							R.drawable.sliding_item_press);
				} else {
					AndroidUtil.showToast(activity, "场次已过了允许购票时间！");
				}
			}
		});
	}
	@Override
    public void onResume() {
    	super.onResume();
    	// Paired with onPageEnd under the same page name so the analytics can time this page.
    	MobclickAgent.onPageStart("ShowListFragment"); 
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("ShowListFragment");
    }

}
