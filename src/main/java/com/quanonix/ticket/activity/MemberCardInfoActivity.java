/*
 * Lists the details of one member card as label and value rows, with a thin divider after each.
 * BeanUtil.parseBeanContent turns the card from the intent into a map using the SHOW_ORDER fields.
 * initView then inflates one row per entry, renaming some labels and formatting the balance, the
 * points and the count-card flag. Leaving by the header button or the back key returns RESULT_OK
 * with the same card info.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BeanUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

public class MemberCardInfoActivity extends BaseActivity implements
		View.OnClickListener {

	// 基本信息显示顺序
	private static final String[] SHOW_ORDER = new String[] { "cardFacadeCd",
			"gradeDesc", "type", "state", "balance", "cumulationMarking",
			"tradeMarking", "addmoneyTm", "registerDt", "invalidationDate",
			"firstDate", "lastDate", "userId", "cardName", "idCard",
			"address", "mobilePhone", "birthdate", "mailAddress", "phone",
			"sex", "avaiFlg", "upgradePolicyCd", "gradeDiscount",
			"balanceTime", "isCountPayCard","availyableTime" };

	private MemberCardInfo cardInfo;
	private CardRelation cardRelation;

	private TextView headerName;
	private Button headerBack;
	private LinearLayout cardInfoLay;
	/**
	 * One 1-pixel, full-width layout shared by every divider view built in getLineView.
	 */
	private LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_info);

		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra(
				"MemberCardInfo");
		cardRelation = (CardRelation) getIntent().getSerializableExtra(
				"CardRelation");
		cardInfoLay = (LinearLayout) findViewById(R.id.cardInfoLay);

		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("会员卡详情");
		headerBack = (Button) findViewById(R.id.headerBack);
		headerBack.setOnClickListener(this);

		initView();
	}

	private void initView() {

		Map<String, String> datapairs = BeanUtil.parseBeanContent(cardInfo,
				SHOW_ORDER);
		Iterator<Map.Entry<String, String>> iter = datapairs.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter
					.next();

			View cardItemView = LayoutInflater.from(this).inflate(
					R.layout.card_info_item, null);
			TextView itemKey = (TextView) cardItemView
					.findViewById(R.id.cardInfoKey);
			// 兼容处理 “卡面流水号”---> “会员卡号”
			if (entry.getKey().equals("卡面流水号")) {
				itemKey.setText("会员卡号");
			} else if (entry.getKey().equals("会员卡等级描述")) {
				itemKey.setText("会员卡等级");
			}else{
				itemKey.setText(entry.getKey());
			}
			TextView itemValue = (TextView) cardItemView.findViewById(R.id.cardInfoValue);
			// The balance row appears only when isCountPayCard is exactly "N"; for "Y" or null it
			// is skipped with continue, which also skips its divider. The value must parse as a
			// decimal, or the BigDecimal constructor throws.
			if(entry.getKey().equals("可用余额")){
				if("N".equals(cardInfo.getIsCountPayCard())){
					String upgradePolicyCd = cardInfo.getUpgradePolicyCd();
					// For example, "12.5" formats as "12.50" and "0" as "0.00".
					DecimalFormat fnum=new DecimalFormat("##0.00");
					BigDecimal b=new BigDecimal( (entry.getValue()));
					String balance = fnum.format(b);
					String bT = balance;
					String gradeDiscount = cardInfo.getGradeDiscount();
					// Upgrade policy "5" shows the balance computed by computeDiscountBalance from
					// the formatted balance and the grade discount, with 点 appended.
					if (upgradePolicyCd != null && upgradePolicyCd.equals("5")) {
						BigDecimal bt = new BigDecimal(AndroidUtil.computeDiscountBalance(balance, gradeDiscount));
						bT =  fnum.format(bt) + "点";
					}
					itemValue.setText(bT);
				}else{
					// 次数卡不显示余额
					continue;
				}
			}else if("是否次数卡".equals(entry.getKey())){
				if("Y".equals(entry.getValue())){
					itemValue.setText("是");
				}else{
					itemValue.setText("否");
				}
			}else if(!"累积积分".equals(entry.getKey()) && !"换领积分".equals(entry.getKey())){
				itemValue.setText(entry.getValue());
			}else{
				DecimalFormat fnum=new DecimalFormat("##0.00");
				BigDecimal b=new BigDecimal( (entry.getValue()));
				itemValue.setText(fnum.format(b));		
			}

			cardInfoLay.addView(cardItemView);
			cardInfoLay.addView(getLineView());
		}
	}

	private View getLineView() {
		View view = new View(this);
		view.setLayoutParams(vlp);
		view.setBackgroundColor(getResources().getColor(R.color.black));
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == headerBack) {
			// Hands back the unchanged card info as RESULT_OK; the card center starts this screen
			// without a request code, so it does not read this result.
			Intent intent = new Intent();
			intent.putExtra("cardInfo", cardInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key returns the same result as the header button before the default back
		// handling finishes the activity.
		Intent intent = new Intent();
		intent.putExtra("cardInfo", cardInfo);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MemberCardInfoActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MemberCardInfoActivity.class.getName());
		MobclickAgent.onPause(this);
	}
}
