/*
 * Lets the user pick concession goods for a cinema while the seats chosen earlier are locked and a
 * countdown runs. The seat locking, the timer and the buy step are handled by a helper that
 * PosListHelperFactory picks from the calling screen's name. Cinema, order, show, section and
 * seat-lock data come from the intent, or from saved state after recreation. Every async result
 * (the class list, each class's goods, lock outcome, image loads, adapter events) arrives as a
 * message on MyHandler. MyHandler updates the shared goodsClasses, goods map, selection list and
 * lock state, then refreshes the expandable list. The buy button passes the selection and the lock
 * result to the helper's gotoBuy.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.PosListAdapterEx;
import com.quanonix.ticket.fragment.AsyncLoadImage;
import com.quanonix.ticket.helper.GetGoodsHelper;
import com.quanonix.ticket.helper.pos.PosListHelperAbstract;
import com.quanonix.ticket.helper.pos.PosListHelperFactory;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsClass;
import com.quanonix.ticket.model.GoodsClasses;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.service.LockSeatService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosListActivityEx extends Activity implements View.OnClickListener{
	private TextView posHeaderName;
	private LinearLayout refresh,timeLayout;
	private ExpandableListView posList;
	private Button posBuy, posBack,refreshButton;
	private PosListAdapterEx adapter;
	/**
	 * Holds the goods the user has picked. A new list replaces it on each selection change, and
	 * another replaces it when the header refresh button is pressed.
	 */
	public List<Good> buyListGood; 

	/**
	 * Starts as in progress. MyHandler sets it to success or fail when the lock service replies.
	 * gotoBuy hands the current value to the helper and stores whatever the helper returns.
	 */
	private int lockSeatState = PosListHelperAbstract.LOCKSEAT_ING;
	
	private String orderNo;
	private Cinema cinemaObject = null;
	private Show showObject;
	private Section selectSection;
	private SeatLock seatlock;
	private GoodsClasses goodsClasses = null;
	/**
	 * Key that the factory uses to choose the helper implementation. It is saved with the instance
	 * state so a recreated activity gets the same helper.
	 */
	private String aboveClassName;
	/**
	 * Order payload sent on buy: initView tags it with the cinema ids, and the buy click attaches
	 * buyListGood.
	 */
	private Goods buyGoods = new Goods();
	/**
	 * Goods per class name, filled one class at a time as each group's goods arrive. The adapter
	 * reads this same map.
	 */
	private Map<String, List<Good>> goods = new HashMap<String, List<Good>>();
	/**
	 * Lock returned by the service on success, separate from the seatlock passed in. It stays null
	 * until LOCKSEATSUCCESS.
	 */
	private SeatLock seatlockResult;

	private TextView remainingTime;
	private ImageView refresh_image;
	private MyHandler handler;
	private TranslateAnimation timeanimationSelect;
	/**
	 * Shared dialog callback: the positive button closes the activity and the negative one does
	 * nothing. The login-error dialog uses it, and setPosList also receives it.
	 */
	private NormalDialogCallback callback=new NormalDialogCallback() {

		@Override
		public void Positive() {
			finish();
		}

		@Override
		public void Negative() {
		}

	};

	private PosListHelperAbstract posAbs;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_poslist_ex);
		buyListGood = new ArrayList<Good>();
		initIntent(savedInstanceState);
		// The helper can only be chosen after initIntent has filled aboveClassName. Every later
		// init step uses posAbs.
		posAbs = PosListHelperFactory.getInstance().getPosListHelper(aboveClassName);

		
		initView();
		// initData creates the handler, so it must run before the class load below, which posts
		// its results to that handler.
		initData();
		initAnimation();
		GetGoodsHelper.getInstance().getPosGoodsClass(this, 
				cinemaObject.getId(), cinemaObject.getLinkId(), handler);
	

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The helper's timer is re-attached to the countdown text on every resume, not just once.
		posAbs.setTimer(this, remainingTime);

		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PosListActivityEx");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PosListActivityEx");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Closes any loading dialog and cancels the goods task while the activity is being torn
		// down.
		AndroidUtil.cancellLoadingDialog();
		GetGoodsHelper.getInstance().cancelTask();
		super.onDestroy();
	}
	


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the values that initIntent can restore. The optional ones are written only when
		// non-null, so a missing key means the field was never set.
		outState.putSerializable("cinemaObject", cinemaObject);
		outState.putString("aboveClassName", aboveClassName);

		if(orderNo!=null){
			outState.putSerializable("orderNo", orderNo);

		}
		if(showObject!=null){

			outState.putSerializable("showObject", showObject);
		}
		if(seatlock!=null){

			outState.putSerializable("lockSeats", seatlock);
		}
		if(selectSection!=null){

			outState.putSerializable("selectSection", selectSection);
		}
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Called only after a successful seat lock. It reveals the countdown area that initView hid
	 * and starts the helper's timer on it.
	 */
	private void initTimer() {
		timeLayout.setVisibility(View.VISIBLE);
		timeLayout.setAnimation(timeanimationSelect);
		posAbs.initTimer(this, remainingTime);
		
	}

	private void initIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();
		cinemaObject = (Cinema) intent.getSerializableExtra("cinemaObject");
		aboveClassName = intent.getStringExtra("aboveClassName");
		if(intent.getSerializableExtra("orderNo")!=null){
			orderNo = (String) intent.getSerializableExtra("orderNo");
		}
		if(intent.getSerializableExtra("showObject")!=null){
			showObject = (Show) intent.getSerializableExtra("showObject");
		}
		if(intent.getSerializableExtra("selectSection")!=null){
			selectSection = (Section) intent.getSerializableExtra("selectSection");
		}
		if(intent.getSerializableExtra("lockSeats")!=null){
			seatlock = (SeatLock) intent.getSerializableExtra("lockSeats");
		
		}
		// The bundle is only a fallback: each field is taken from it only if the intent left that
		// field null.
		if(savedInstanceState!=null){
			if(cinemaObject==null){
				cinemaObject = (Cinema) savedInstanceState.getSerializable("cinemaObject");	
			}
			if(aboveClassName==null){
				aboveClassName = savedInstanceState.getString("aboveClassName");	
			}
			if(orderNo==null&&savedInstanceState.getSerializable("orderNo")!=null){
				orderNo = (String) savedInstanceState.getSerializable("orderNo");	
			}
			
			if(showObject==null&&savedInstanceState.getSerializable("showObject")!=null){
				showObject = (Show) savedInstanceState.getSerializable("showObject");	
			}
			
			if(seatlock==null&&savedInstanceState.getSerializable("lockSeats")!=null){
				seatlock = (SeatLock) savedInstanceState.getSerializable("lockSeats");	
			}
			
			if(selectSection==null&&savedInstanceState.getSerializable("selectSection")!=null){
				selectSection = (Section) savedInstanceState.getSerializable("selectSection");	
			}
			
		}
	}

	private void initView() {
		posHeaderName = (TextView) findViewById(R.id.headerName);
		posList = (ExpandableListView) findViewById(R.id.posListExpandableListView);
		posBuy = (Button) findViewById(R.id.posBuy);
		posBack = (Button) findViewById(R.id.headerBack);
		refreshButton = (Button) findViewById(R.id.headerRight);
		refresh = (LinearLayout)findViewById(R.id.refresh);
		refresh_image = (ImageView)findViewById(R.id.refresh_image);
		timeLayout= (LinearLayout) findViewById(R.id.aps_timeLay);
		remainingTime = (TextView) findViewById(R.id.times);
		posBuy.setOnClickListener(this);
		posBack.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		refresh.setOnClickListener(this);
		posHeaderName.setText(getApplication().getResources().getString(
				R.string.pos_text));
		// cinemaObject must already be set here. Its ids become the cinema fields of the order
		// payload.
		buyGoods.setCinemaId(cinemaObject.getId());
		buyGoods.setCinemaLinkId(cinemaObject.getLinkId());
		timeLayout.setVisibility(View.GONE);

	}
	
	private void initAnimation() {
		timeanimationSelect = posAbs.initTimeAnimation(this);
		
	}
	
	/**
	 * The handler is created and the seat lock requested only when a user is logged in. setPosList
	 * may return a different Cinema, which replaces the field.
	 */
	private void initData() {	
		if(SessionManager.getLoginUser()!=null){
			handler = new MyHandler(this); 		
			cinemaObject = posAbs.setPosList(this, cinemaObject, callback);
			posAbs.lockSeatAndReturnService(seatlock, SessionManager.getLoginUser().getUserName(),
					cinemaObject, showObject, selectSection, orderNo, false, this, handler);
		}
		posBuy.setText("不需卖品");
	}

	private void initListView() {
		// A missing or empty class list detaches the adapter and shows a toast instead of a list.
		if ((goodsClasses == null) || (goodsClasses.getGoodsClassList() == null)
				|| goodsClasses.getGoodsClassList().isEmpty()) {
			adapter = null;
			posList.setAdapter(adapter);
			AndroidUtil.showToast(getApplicationContext(), "影院暂无卖品...");
	
		} else {
			// On the first build, the code creates the adapter, expands every group and hides the
			// group arrows. Later builds only push the classes and goods map into the existing
			// adapter.
			if (adapter == null) {
				adapter = new PosListAdapterEx(this, goodsClasses.getGoodsClassList(),handler,goods);
				posList.setAdapter(adapter);
				for(int i=0; i<adapter.getGroupCount(); i++){
				    posList.expandGroup(i);
				}

				posList.setGroupIndicator(null);
			} else {
				adapter.setGoods(goodsClasses.getGoodsClassList(),goods);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * A first back press only dismisses a showing loading dialog. A second one stops the timer and
	 * returns RESULT_OK.
	 */
	public void onBackPressed(){
		if(AndroidUtil.isLoadingDialog()){
			AndroidUtil.cancellLoadingDialog();
		}else{
			posAbs.cancelTimer();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == posBack) {
			if(AndroidUtil.isLoadingDialog()){
				AndroidUtil.cancellLoadingDialog();
			}else{
				posAbs.cancelTimer();
				setResult(RESULT_OK);
				finish();
			}
			
		}else if (v == posBuy) {
			// The selection is attached to the payload before the login check, so it is current on
			// either path.
			buyGoods.setListGoods(buyListGood);
			if(SessionManager.getLoginUser()==null){
				loginException();
			}else{
				gotoBuy();
			}
			
			
		}else if(refreshButton==v){
			// Discards the selection. If classes are already known, it empties the per-class goods
			// and rebuilds the list from them. Otherwise it fetches the classes again.
			buyListGood = new ArrayList<Good>();
			if ((goodsClasses == null) || (goodsClasses.getGoodsClassList() == null)
					|| goodsClasses.getGoodsClassList().isEmpty() ) {
				GetGoodsHelper.getInstance().getPosGoodsClass(this, cinemaObject.getId(), cinemaObject.getLinkId(), handler);

			}else{
				goods.clear();
				initListView();
			}
			
			
		}else if(refresh == v){
			// The refresh area is shown only after a failed class load or when there are no goods,
			// and tapping it refetches the class list.
			GetGoodsHelper.getInstance().getPosGoodsClass(this, cinemaObject.getId(), cinemaObject.getLinkId(), handler);

		}
	}


	private void loginException() {
		AndroidUtil.showNormalDialog(this, "登录异常，请返回登录", "确定", "", callback);
		
	}

	private void gotoBuy() {

		// The helper decides from lockSeatState whether to proceed, and its return value becomes
		// the new state.
		lockSeatState=posAbs.gotoBuy(this, lockSeatState, cinemaObject,
				orderNo, showObject, seatlockResult, selectSection, buyGoods, handler);

	}




	/**
	 * Holds the activity through a weak reference, so queued messages don't keep it alive.
	 * Messages that arrive after the activity is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PosListActivityEx> wActivity;

		public MyHandler(PosListActivityEx activity) {
			wActivity = new WeakReference<PosListActivityEx>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PosListActivityEx activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// goods of one class loaded
				case GetGoodsHelper.BACK_FOR_GOOD:
					Goods g = (Goods) msg.obj;
					GoodsClass gc = activity.goodsClasses.getGoodsClassList().get(msg.arg1);
					String goodclassName = gc.getGoodsClass();
					activity.goodsClasses.getGoodsClassList().get(msg.arg1).setLoadSuccess(true);
					if(activity.goods.containsKey(goodclassName)){
						activity.goods.remove(activity.goodsClasses.getGoodsClassList().get(msg.arg1).getGoodsClass());
					}
					activity.goods.put(goodclassName, g.getListGoods());
					activity.adapter.setGoods(activity.goodsClasses.getGoodsClassList(),activity.goods);
					activity.adapter.notifyDataSetChanged();
					break;
				// selected goods changed
				case PosListAdapterEx.REFRESH_SELECTGOOD:
					// refreshSelectGoods builds the new selection from the old one and the good
					// that changed. The button label switches to the confirm text when the
					// selection is non-empty and back to the no-goods text when it is empty.
					activity.buyListGood = GetGoodsHelper.getInstance().refreshSelectGoods(activity.buyListGood, (Good) msg.obj);

					
					if(!AndroidUtil.isEmpty(activity.buyListGood)){
						activity.posBuy.setText("确认");

					}else{
						activity.posBuy.setText("不需卖品");
					}
					
					
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
					}
					
					break;
				// loading goods of one class failed
				case GetGoodsHelper.CANCEL_LOAD_GOOD:
				// A cancelled or failed load of one group marks only that class as not loaded.
				case GetGoodsHelper.LOAD_GOOD_FAIL:

					activity.goodsClasses.getGoodsClassList().get(msg.arg1).setLoadSuccess(false);
					break;
				// loading goods classes started
				case GetGoodsHelper.START_LOAD_GOOD_CLASS:
					// The dialog is shown with false as its last argument, and the refresh area is
					// hidden while the load is running.
					AndroidUtil.ShowLoadingDialog(activity, "正在获取商品大类信息..",false);
					activity.refresh.setVisibility(View.GONE);
					
					break;
				// loading goods classes failed
				case GetGoodsHelper.CANCEL_LOAD_GOOD_CLASS:
					AndroidUtil.cancellLoadingDialog();
					activity.refresh.setVisibility(View.VISIBLE);
					// A cancelled class load shows the loading image in the refresh area so the
					// user can tap it to retry.
					activity.refresh_image.setImageResource(R.drawable.refresh_loading);
					break;
				// goods classes loaded
				case GetGoodsHelper.BACK_FOR_GOOD_CLASS:	
					AndroidUtil.cancellLoadingDialog();
					activity.refresh.setVisibility(View.GONE);
					activity.goodsClasses = (GoodsClasses) msg.obj;
					activity.initListView();
					break;
				// no goods classes
				case GetGoodsHelper.LOAD_GOOD_CLASS_FAIL:
					AndroidUtil.cancellLoadingDialog();
					activity.refresh.setVisibility(View.GONE);
					// When there are no goods, the refresh area is shown again, this time with the
					// no-data image.
					activity.refresh_image.setImageResource(R.drawable.no_data);
					activity.refresh.setVisibility(View.VISIBLE);
					AndroidUtil.showToast(activity, "该影院暂无卖品！");
					break;
				// seats locked
				case LockSeatService.LOCKSEATSUCCESS:
					// Records success and keeps the returned lock, which gotoBuy later passes on,
					// then starts the countdown.
					activity.lockSeatState = PosListHelperAbstract.LOCKSEAT_SUCESS;
					activity.seatlockResult = (SeatLock) msg.obj;
					activity.initTimer();
					break;
				// seat lock not available
				case LockSeatService.LOCKSEATFAIL:
					activity.lockSeatState = PosListHelperAbstract.LOCKSEAT_FAIL;
					break;
				// Closes the activity outright, unlike LOCKSEATFAIL, which only records the
				// failure.
				case LockSeatService.LOCKSEATFAILBACK:
					activity.finish();
					break;
				case AsyncLoadImage.GET_IMAGE:
					activity.adapter.notifyDataSetChanged();
					break;
				// collapse group at msg.obj
				case PosListAdapterEx.COLLECT_GROUP:
					activity.posList.collapseGroup((Integer)msg.obj);
					break;
				// expand group at msg.obj
				case PosListAdapterEx.EXPAND_GROUP:
					activity.posList.expandGroup((Integer)msg.obj);
					break;
				// load goods of the group at msg.obj
				case PosListAdapterEx.GO_GET_GOOD:
					// msg.obj is the group index. The goods request is made for the class name at
					// that index.
					int groupPoint = (Integer)msg.obj;
					GetGoodsHelper.getInstance().getGoodsAction(activity, activity.refresh, groupPoint,
							activity.cinemaObject.getId(), activity.cinemaObject.getLinkId(), activity.goodsClasses.getGoodsClassList().get(groupPoint).getGoodsClass(), activity.handler);
					break;
					
				}
			}
			// super.handleMessage runs for every message, whether or not the activity is still
			// alive.
			super.handleMessage(msg);
		}
	}

}
