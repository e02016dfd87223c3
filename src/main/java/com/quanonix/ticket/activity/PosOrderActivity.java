/*
 * Shows a single concession order passed in the intent: its time, cinema, pickup number, pass,
 * status label and item list. Below these it shows a scannable image of the order id. The two
 * image buttons switch that image between a 2D code and a barcode, and they mark which one is
 * selected. The item list is resized to its full content height, so every row shows without the
 * list scrolling on its own.
 */
package com.quanonix.ticket.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.PosOrderAdapter;
import com.quanonix.ticket.model.Goodsholder;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BarcodeCreater;

public class PosOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView  pos_cinema,pos_state,title,pos_order_pass,pos_pay_time,pos_order_pass_ex;
	private Button back;
	private Goodsholder goodHolder;
	private PosOrderAdapter adapter;
	/**
	 * Order status codes. initDatas maps each one to its status label, and any other value leaves
	 * the status text as set in the layout.
	 */
	private static final String CINEMA_GOODS_ORDER_STATUS_NOT_TAKEN = "N";
	private static final String CINEMA_GOODS_ORDER_STATUS_TAKEN = "Y";
	private static final String CINEMA_GOODS_ORDER_STATUS_CANCEL = "C";
	private ListView pos_list;
	private ImageView posOrder_decode,posOrder_barcode,posOrder_codeImage;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posorder);
		initView();
		initDatas();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.headerName);
		pos_pay_time = (TextView) findViewById(R.id.pos_pay_time);
		pos_cinema = (TextView) findViewById(R.id.pos_cinema);
		pos_state = (TextView) findViewById(R.id.pos_state);
		pos_order_pass = (TextView) findViewById(R.id.pos_order_pass);
		pos_order_pass_ex = (TextView) findViewById(R.id.pos_order_pass_ex);
		posOrder_decode = (ImageView) findViewById(R.id.posOrder_decode);
		posOrder_barcode = (ImageView) findViewById(R.id.posOrder_barcode);
		posOrder_codeImage = (ImageView) findViewById(R.id.posOrder_codeImage);
		back =  (Button) findViewById(R.id.headerBack);
		pos_list = (ListView) findViewById(R.id.pos_list);
		pos_list.setClickable(false);
		back.setOnClickListener(this);
		posOrder_decode.setOnClickListener(this);
		posOrder_barcode.setOnClickListener(this);
	}

	private void initDatas() {
		// The posOrder extra must be present, since its getters are called directly below.
		goodHolder = (Goodsholder) getIntent().getSerializableExtra("posOrder");
		title.setText("卖品订单");
		pos_pay_time.setText(goodHolder.getDatetime());
		pos_cinema.setText(goodHolder.getCinemaName());
		pos_order_pass.setText("取货号："+goodHolder.getId());
		pos_order_pass_ex.setText(goodHolder.getPass());
		adapter = new PosOrderAdapter(goodHolder.getListGood(),this);
		pos_list.setAdapter(adapter);
		setListViewHeight(pos_list);
		// The 2D code is the default view, matching the selected state set here.
		posOrder_decode.setSelected(true);
		posOrder_barcode.setSelected(false);
		initDecode(goodHolder.getId(), posOrder_codeImage);
		if(CINEMA_GOODS_ORDER_STATUS_TAKEN.equals(goodHolder.getStatus())){
			pos_state.setText("已取");
		}else if(CINEMA_GOODS_ORDER_STATUS_NOT_TAKEN.equals(goodHolder.getStatus())){
			pos_state.setText("未取");

		}else if(CINEMA_GOODS_ORDER_STATUS_CANCEL.equals(goodHolder.getStatus())){
			pos_state.setText("已退");
		}	
	}
	
	/**
	 * Sums each row's measured height, then adds one divider between each pair of rows and 10
	 * extra pixels. For example, 3 rows of 50 px with a 2 px divider give 150 + 2×2 + 10 = 164.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int size = listAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// 获取listView的布局参数
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 设置高度
			params.height = totalHeight
					+ ((listView.getDividerHeight()) * (size - 1))+10;
			// 设置layoutParams
			listView.setLayoutParams(params);
		}
	}
	@Override
	public void onClick(View v) {
		if (back == v) {
			finish();
		}else if(v == posOrder_decode){
			posOrder_decode.setSelected(true);
			posOrder_barcode.setSelected(false);
			initDecode(goodHolder.getId(), posOrder_codeImage);
		} else if (v == posOrder_barcode) {
			posOrder_decode.setSelected(false);
			posOrder_barcode.setSelected(true);
			initBarcode(goodHolder.getId(), posOrder_codeImage);
		}
	}
	/**
	 * 初始化二维码
	 */
	private void initDecode(String confirmationId, ImageView codeImage) {
		// An empty id leaves the image unchanged. Otherwise the image is replaced by a 2D code of
		// the id.
		if (!AndroidUtil.isEmpty(confirmationId)) {
			Bitmap decodeBitmap = BarcodeCreater.Create2DCode(confirmationId);// 生成二维码
			codeImage.setImageBitmap(decodeBitmap);
		}
	}

	/**
	 * 初始化条形码
	 */
	private void initBarcode(String confirmationId, ImageView codeImage) {
		// Same rule as initDecode, but it draws a barcode instead.
		if (!AndroidUtil.isEmpty(confirmationId)) {
			Bitmap barcodeBitmap = BarcodeCreater.creatBarcode(confirmationId);// 生成条形码
			codeImage.setImageBitmap(barcodeBitmap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses this class's full name as the page key.
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PosOrderActivity");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PosOrderActivity");
	    MobclickAgent.onPause(this);
	}
	

}
