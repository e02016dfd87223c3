/*
 * Shows one bound member card with its number and cinema name, a switchable 2D-code or barcode
 * image, and a grid of feature tiles that open other card screens. onCreate reads the card from
 * the intent, builds the static views, then loads the cinema configuration; only a successful load
 * decides which optional tiles appear. Tiles pass the current card, relation and config to the
 * screens they open; recharge and info-update return results that trigger a fresh card lookup
 * replacing cardInfo. Unbinding asks for confirmation first, then runs a background task and
 * closes the screen on success. Background tasks are collected in listTask so onDestroy can cancel
 * them.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.BarcodeCreater;

import java.util.ArrayList;
import java.util.List;

public class MemberCardCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the card only for these
     * two.
     */
    private final int RECHARGE_BACK = 1101;
    private final int CARDUPDATE_BACK = 1102;

    private CardRelation cardRelation;
    private CinemaConfig cinemaConfig;
    /**
     * Starts as the intent extra and is replaced only by a successful refresh in
     * getMemeberCardInfo, so tiles tapped later forward the newest data.
     */
    private MemberCardInfo cardInfo;
    private Button backBt;
    private Button rightBt;
    private TextView headerName;
    private ImageButton dcBt;
    private ImageButton bcBt;
    private ImageView memberCardCenterImage;
    private Bitmap bitmapDCode;
    private Bitmap bitmapBCode;
    private TextView cinemaNameTv;
    private TextView cardNumTv;
    private LinearLayout memberCardCenterFuctionLay;
    private String gotoFunctionName;
    private Boolean fromRechargeSuccess = false;
    /**
     * Every AsyncTaskEx started here is added so onDestroy can cancel any still running.
     */
    private List<AsyncTaskEx> listTask ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercard_center);
        // Both extras must be read before initView, which uses cardRelation right away to draw the
        // codes and labels.
        cardRelation = (CardRelation) getIntent().getSerializableExtra("CardRelation");
        cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("MemberCardInfo");
        listTask = new ArrayList<AsyncTaskEx>();
        initView();
        // Runs after initView because a successful load adds rows to memberCardCenterFuctionLay,
        // which initView looks up.
        getCinemaConfig();
    }

	/**
	 * Shared retry handler for both config-load failure paths; "yes" starts the whole load again,
	 * "no" leaves the screen without feature tiles.
	 */
	private NormalDialogCallback callback = new NormalDialogCallback(){
		@Override
		public void Positive() {
			getCinemaConfig();			
		}
		@Override
		public void Negative() {
			
		}
	};


    private void getCinemaConfig(){
        // The callback shows a loading dialog before the request and closes it on both completion
        // and cancellation.
        Global.sharedGlobal(this).loadCinemaConfig(cardRelation.getCinemaId(), cardRelation.getCinemaLinkId(), new ServiceCallback() {
            @Override
            public void onPrevious() {
                AndroidUtil.ShowLoadingDialog(MemberCardCenterActivity.this, "正在加载...", false);
            }

            @Override
            public void onComplete(Object o) {
                AndroidUtil.cancellLoadingDialog();
                cinemaConfig = (CinemaConfig)o;
                // Success means a non-null config whose result is the string "0"; a null object or
                // any other result counts as failure and offers a retry.
                if (cinemaConfig != null && cinemaConfig.getResult() != null && cinemaConfig.getResult().equals("0")) {
                    initViewByPermission(cinemaConfig);
                }
                else{
                	AndroidUtil.showNormalDialog(MemberCardCenterActivity.this, "获取影院配置出错，是否重试?", "是", "否",callback);
                }
            }
            @Override
            public void onCancelled(Exception e) {
                AndroidUtil.cancellLoadingDialog();
            	AndroidUtil.showNormalDialog(MemberCardCenterActivity.this, "获取影院配置出错，是否重试?", "是", "否",callback);
            }
        });
    }
    
    private void initView() {
        backBt = (Button) findViewById(R.id.headerBack);
        backBt.setOnClickListener(this);

        rightBt = (Button) findViewById(R.id.headerRight);
        rightBt.setOnClickListener(this);
        // Turns the header's right button into the unbind button; the 20 set as rightMargin is in
        // pixels, since layout params take raw pixel values.
        rightBt.setBackgroundResource(R.drawable.bt_logout_selector);
        rightBt.setText("解绑");
        rightBt.setTextColor(this.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightBt.getLayoutParams();
        rl.rightMargin = 20;
        rightBt.setLayoutParams(rl);
        rightBt.setOnClickListener(this);

        headerName = (TextView)findViewById(R.id.headerName);
        headerName.setText("会员卡中心");

        memberCardCenterFuctionLay = (LinearLayout)findViewById(R.id.memberCardCenterFuctionLay);

        memberCardCenterImage = (ImageView)findViewById(R.id.memberCardCenterImage);

        dcBt = (ImageButton)findViewById(R.id.dc_bt);
        dcBt.setOnClickListener(this);
        bcBt = (ImageButton)findViewById(R.id.bc_bt);
        bcBt.setOnClickListener(this);

        // Both code images are generated once from the card's face number and kept, so switching
        // between them in onClick only swaps bitmaps.
        bitmapDCode = BarcodeCreater.Create2DCode(cardRelation.getCardFacadeCd());
        bitmapBCode = BarcodeCreater.creatBarcode(cardRelation.getCardFacadeCd());
        // The 2D code is the initial view, matching the selected state given to its button.
        dcBt.setSelected(true);
        memberCardCenterImage.setImageBitmap(bitmapDCode);

        cinemaNameTv = (TextView)findViewById(R.id.memberCardCenterName);
        cinemaNameTv.setText(cardRelation.getCinemaName());
        cardNumTv = (TextView)findViewById(R.id.memberCardCenterNum);
        cardNumTv.setText(cardRelation.getCardFacadeCd());
    }

    private void initViewByPermission(CinemaConfig cinemaConfig) {
        // Detail, order query and records tiles are always present; info edit, password edit and
        // recharge appear only when their permission field is exactly "Y", so the list holds three
        // to six entries.
        List<Function> listFunction = new ArrayList<Function>();
        listFunction.add(new Function("详情", R.drawable.icon_card_info, MemberCardInfoActivity.class));
        if (cinemaConfig.getInfoPermission() != null && cinemaConfig.getInfoPermission().equals("Y")) {
            listFunction.add(new Function("信息修改", R.drawable.icon_card_update, MemberCardInfoUpdateActivity.class));
        }
        if (cinemaConfig.getPasswordPermission() != null && cinemaConfig.getPasswordPermission().equals("Y")) {
            listFunction.add(new Function("密码修改", R.drawable.icon_card_pass, MemberCardPassUpdateActivity.class));
        }
        if (cinemaConfig.getBalancePermission() != null && cinemaConfig.getBalancePermission().equals("Y")) {
            listFunction.add(new Function("充值", R.drawable.icon_card_recharge, MemberCardRechargeActivity.class));
        }
        listFunction.add(new Function("订单查询", R.drawable.icon_card_order, MemberCardOrdersActivity.class));
        listFunction.add(new Function("积分与充值记录", R.drawable.icon_card_record, MemberCardRecordsActivity.class));

        // 补位
        int colNum = 2;
        // This is the remainder of size divided by colNum; with two columns it is 0 or 1, the
        // number of blank entries needed to fill the last row. Example: five tiles give 5 - 2*2 =
        // 1, so one blank is added and the list grows to six.
        int n = listFunction.size() - (listFunction.size() / colNum) * colNum;
        for(int k = 0; k < n; k++) {
            listFunction.add(new Function());
        }

        // Number of rows is the size divided by colNum, rounded up; six entries give three rows.
        for (int i = 0; i < Math.ceil((float)listFunction.size() / colNum); i++){
            LinearLayout hLay = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hLay.setLayoutParams(lp);
            hLay.setOrientation(LinearLayout.HORIZONTAL);
            hLay.setGravity(Gravity.CENTER);

            int temp;
            // Full rows take colNum items; the final row takes what is left, size minus colNum
            // times i. Since padding makes the size even, that is also 2 here.
            if ((i+1) * colNum < listFunction.size()){
                temp = colNum;
            }
            else {
                temp = listFunction.size() - colNum * i;
            }

            for(int j = 0; j < temp; j++ ){
                final Function functionObject = listFunction.get(i * colNum + j);
                LinearLayout functionItem = generateLayout(functionObject);
                // Blank padding entries have no name; INVISIBLE rather than GONE keeps their
                // weighted space, so a lone last tile stays half width instead of stretching.
                if (functionObject.getName() == null) {
                    functionItem.setVisibility(View.INVISIBLE);
                }
                hLay.addView(functionItem);
            }
            memberCardCenterFuctionLay.addView(hLay);
        }
    }

    private LinearLayout generateLayout(final Function functionObject) {
        LinearLayout lay = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.function_view, null);
        // Weight 1 makes every tile in a row take an equal share of its width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lay.setLayoutParams(lp);
        // Only named entries get text, an icon and a click handler; blank ones are returned as
        // empty inflated layouts.
        if (functionObject.getName() != null) {
            TextView textView = (TextView)lay.findViewById(R.id.functionViewName);
            textView.setText(functionObject.getName());
            ImageView imageView = (ImageView)lay.findViewById(R.id.functionViewImage);
            imageView.setImageResource(functionObject.getIcon());
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MemberCardCenterActivity.this, functionObject.getTargetClass());
                    // The tile name both chooses between startActivityForResult and startActivity
                    // and must match the names used when the list was built.
                    gotoFunctionName = functionObject.getName();
                    intent.putExtra("MemberCardInfo", cardInfo);
                    intent.putExtra("CardRelation", cardRelation);
                    intent.putExtra("CinemaConfig", cinemaConfig);
                    intent.putExtra("fromRechargeSuccess",fromRechargeSuccess);
                    // Only recharge and info edit are launched for a result, because only they can
                    // change data shown by cardInfo.
                    if ("充值".equals(gotoFunctionName)) {
                        startActivityForResult(intent, RECHARGE_BACK);
                    }
                    else if ("信息修改".equals(gotoFunctionName)) {
                        startActivityForResult(intent, CARDUPDATE_BACK);
                    }
                    else {
                        startActivity(intent);
                    }
                }
            });
        }
        return lay;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header buttons and both code-toggle buttons, telling them apart
        // by reference.
        if (v == backBt) {
            this.finish();
        }
        else if (v == rightBt) {
            unbindUserMemberCard();
        }
        else if (v == dcBt) {
            // Selection states are set in pairs so exactly one of the two toggle buttons looks
            // active.
            dcBt.setSelected(true);
            bcBt.setSelected(false);
            memberCardCenterImage.setImageBitmap(bitmapDCode);
        }
        else if (v == bcBt) {
            bcBt.setSelected(true);
            dcBt.setSelected(false);
            memberCardCenterImage.setImageBitmap(bitmapBCode);
        }
    }

    private void unbindUserMemberCard() {
        // Nothing is sent until the user confirms; the work happens in unbindUserMemberCardAction
        // via dialogcallback.
        AndroidUtil.showNormalDialog(this, "确定解除绑定此会员卡？", "是", "否",dialogcallback);
    }
    private NormalDialogCallback dialogcallback = new NormalDialogCallback(){
		@Override
		public void Positive() {
			unbindUserMemberCardAction();			
		}
		@Override
		public void Negative() {
			
		}
	};

    private void unbindUserMemberCardAction() {
        AsyncTaskEx<Void, Void, Message> unbindTask = new AsyncTaskEx<Void, Void, Message>(this, false) {
            @Override
            protected Message doInBackground(Void... params) throws Exception {
                Message message = null;
                // When the app config flag is "Y" the beta unbind call is used, which also sends
                // the card password; otherwise only cinema link id and card number are sent.
                if ("Y".equals(SessionManager.appConfig.getUnbindInterfacebeta())) {
                    message = MemberService.phoneUserCardUnrelation_beta(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), cardRelation.getCardPass());
                }
                else {
                    message = MemberService.phoneUserCardUnrelation(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd());
                }
                return message;
            }

            @Override
            protected void onPreExecute() {
                AndroidUtil.ShowLoadingDialog(MemberCardCenterActivity.this, "正在解绑", false);
                super.onPreExecute();
            }

            @Override
            protected void onCancelled(Exception e) {
                AndroidUtil.cancellLoadingDialog();
                super.onCancelled(e);
            }

            @Override
            protected void onPostExecute(Message message) {
                AndroidUtil.cancellLoadingDialog();
                // Only a message whose result is "0" counts as success; a null message or any
                // other result shows a failure toast and keeps the screen open.
                if (message == null || message.getResult() == null || !"0".equals(message.getResult())) {
                    AndroidUtil.showToast(getApplicationContext(), "会员卡解绑失败，请重试！");
                }
                else {
                    AndroidUtil.showToast(getApplicationContext(), "会员卡解绑成功！");
                    // Closes the screen after a successful unbind, since the card it displays is
                    // no longer bound.
                    MemberCardCenterActivity.this.finish();
                }
            }
        }.execute();
        // Kept in listTask so it is cancelled if the activity is destroyed while it runs.
        listTask.add(unbindTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, leaves cardInfo
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == RECHARGE_BACK || requestCode == CARDUPDATE_BACK) {
                getMemeberCardInfo(cardRelation);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getMemeberCardInfo(final CardRelation cardRelation) {
        // Refreshes cardInfo in the background, showing a loading dialog that both onCancelled and
        // onPostExecute close.
        AsyncTaskEx<Void, Void, MemberCardInfo> getMemberCardTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(this, false) {
            @Override
            protected void onPreExecute() {
                AndroidUtil.ShowLoadingDialog(MemberCardCenterActivity.this, "正在获取会员卡信息 ...", false);
            }
            @Override
            protected MemberCardInfo doInBackground(Void... params) throws Exception {
                return MemberService.getMemberCardInfo(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), cardRelation.getCardPass(), AndroidUtil.introspectBean(MemberCardInfo.class));
            }
            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                AndroidUtil.cancellLoadingDialog();
            }
            @Override
            protected void onPostExecute(MemberCardInfo cardInfo) {
                super.onPostExecute(cardInfo);
                AndroidUtil.cancellLoadingDialog();
                // A failed or non-"0" lookup keeps the previous cardInfo rather than clearing it.
                if (cardInfo != null && cardInfo.getResult() != null && cardInfo.getResult().equals("0")) {
                    MemberCardCenterActivity.this.cardInfo = cardInfo;
                }
            }
        }.execute();
        listTask.add(getMemberCardTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name string so the analytics service pairs them;
        // onResume and onPause must stay matched.
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardCenterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardCenterActivity");
        MobclickAgent.onPause(this);
    }
    
    @Override
	protected void onDestroy() {
		// Cancels the cinema config load held by Global and every task in listTask before the
		// activity goes away, so their callbacks stop touching this screen's dialogs and views.
		Global.sharedGlobal(this).cancelAsyncTask();
		AndroidUtil.cancelListAsyncTask(listTask);
		super.onDestroy();
	}
}
