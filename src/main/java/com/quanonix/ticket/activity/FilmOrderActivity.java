/*
 * Shows one film ticket order that arrives in the launching Intent under "userFilmOrder", filling
 * text views with the pickup number, film, show time, cinema, ticket count, total price and fee.
 * The confirmation id is drawn into one shared image view, as a 2D code at start. Tapping the two
 * tab images switches between the 2D code and a barcode. Page analytics start in onResume and end
 * in onPause.
 */
package com.quanonix.ticket.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BarcodeCreater;

/**
 * 影厅影票订单
 */
public class FilmOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView film_order_pass;
	private TextView film_name;
	private TextView show_datetime;
	private TextView cinema_name; 
	private TextView ticket_type; 
	private TextView ticket_price;
	private TextView fee;
	/**
	 * Set once in initDatas and never null after it, because a blank UserOrder replaces a missing
	 * extra; onClick relies on this.
	 */
	private UserOrder userFilmOrder; // 当前订单的信息
	private ImageView filmOrder_decode;
	private ImageView filmOrder_barcode;
	/**
	 * Both code formats draw into this one view, so the tab tapped last decides which bitmap it
	 * holds.
	 */
	private ImageView filmOrder_codeImage;
	private Button back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filmorder_ex);
		// initView has to run first, because initListen and initDatas use the view fields it
		// fills.
		initView();
		initListen();
		initDatas();
	}

	private void initView() {
		film_order_pass = (TextView) findViewById(R.id.film_order_pass);
		film_name = (TextView) findViewById(R.id.film_name);
		show_datetime = (TextView) findViewById(R.id.show_datetime);
		cinema_name = (TextView) findViewById(R.id.cinema_name);
		ticket_type = (TextView)findViewById(R.id.ticket_type); 
		ticket_price = (TextView)findViewById(R.id.ticket_price);
		fee = (TextView)findViewById(R.id.fee);
		filmOrder_decode = (ImageView)findViewById(R.id.filmOrder_decode);
		filmOrder_barcode = (ImageView)findViewById(R.id.filmOrder_barcode);
		filmOrder_codeImage = (ImageView)findViewById(R.id.filmOrder_codeImage);
		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
	}

	private void initListen() {
		filmOrder_decode.setOnClickListener(this);
		filmOrder_barcode.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initDatas() {
		userFilmOrder = (UserOrder) getIntent().getSerializableExtra(
				"userFilmOrder");
		// With no extra, an empty order keeps the screen from failing, and the views show whatever
		// the blank order's getters return.
		if (userFilmOrder == null) {
			userFilmOrder = new UserOrder();
		}
		film_order_pass
				.setText("取票号："+userFilmOrder.getConfirmationId());
		film_name.setText(userFilmOrder.getFilmName());
		show_datetime.setText(userFilmOrder.getShowDate() + " "
				+ AndroidUtil.getTimeFormate(userFilmOrder.getShowTime()));
		cinema_name.setText(userFilmOrder.getCinemaName());
		ticket_type.setText(userFilmOrder.getTicketCount()+"张");
		ticket_price.setText("￥"+userFilmOrder.getPriceTotal());
		fee.setText("￥"+userFilmOrder.getFee());
		title.setText("影票订单");
		// The 2D-code tab starts selected so it matches the image that initDecode draws just
		// below.
		filmOrder_decode.setSelected(true);
		filmOrder_barcode.setSelected(false);
		initDecode(userFilmOrder.getConfirmationId(),filmOrder_codeImage);
	}

	private void initDecode(String conformationId, ImageView codeImage) {
		Bitmap decodeBitmap = BarcodeCreater
				.Create2DCode(conformationId);
		codeImage.setImageBitmap(decodeBitmap);
	}

	private void initBarcode(String conformationId, ImageView codeImage) {
		Bitmap barcodeBitmap = BarcodeCreater
				.creatBarcode(conformationId);
		codeImage.setImageBitmap(barcodeBitmap);
	}

	protected void onResume() {
		super.onResume();
		// 统计页面
	    MobclickAgent.onPageStart("com.quanonix.ticket.activity.FilmOrderActivity");
	    MobclickAgent.onResume(this);
	}

	public void onClick(View v) {
		if (v == back) {
			this.finish();
		} else if (v == filmOrder_decode) {
			filmOrder_decode.setSelected(true);
			filmOrder_barcode.setSelected(false);
			initDecode(userFilmOrder.getConfirmationId(), filmOrder_codeImage);
		} else if (v == filmOrder_barcode) {
			filmOrder_decode.setSelected(false);
			filmOrder_barcode.setSelected(true);
			initBarcode(userFilmOrder.getConfirmationId(), filmOrder_codeImage);
		}

	}
	
	public void onPause() {
	    super.onPause();
	    // 统计页面
	    MobclickAgent.onPageEnd("com.quanonix.ticket.activity.FilmOrderActivity");
	    MobclickAgent.onPause(this);
	  }
}
