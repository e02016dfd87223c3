/*
 * Lists the user's member cards from a serialized UserCards argument and lets the user open a card
 * by entering its password. Tapping a row opens a password dialog, and a non-empty password is
 * stored on that row's CardRelation and sent to MemberService on a background task. A result code
 * of "0" opens the card center activity with the card and its info as extras; anything else shows
 * an error toast. Two layouts at the top open the bind and apply screens, and the apply one is
 * hidden when the app config's create-card flag is "N". Page start and end are reported to the
 * analytics agent from onResume and onPause.
 */
package com.quanonix.ticket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.MemberCardApplyActivity;
import com.quanonix.ticket.activity.MemberCardBindActivity;
import com.quanonix.ticket.activity.MemberCardCenterActivityEx;
import com.quanonix.ticket.adapter.MemberCenterCardListAdapter;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;

import java.util.List;

/**
 * 会员中心
 *
 */
public class MemberCenterFragmentEx extends BaseFragment implements View.OnClickListener{
    /**
     * Card list, given its adapter and row click handler by initMemberCardListView.
     */
    private ListView memberCardListView;
    /**
     * Host activity captured in onCreateView and used as the context for the dialog, the toasts,
     * the background task and the intents.
     */
    private FragmentActivity activity;
    /**
     * Cards passed in as a fragment argument; its card list backs both the adapter and the row
     * click lookup.
     */
    private UserCards gUserCards;
    private View fmemberCenterBindLay;
    private View fmemberCenterApplayLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	activity= getActivity();
		// Precondition: the fragment must be created with arguments holding a UserCards under the
		// key "userCards".
		gUserCards = (UserCards) getArguments().getSerializable("userCards");
		View view = inflater.inflate(R.layout.fragment_member_center_ex, container, false);
    	memberCardListView = (ListView)view.findViewById(R.id.membercard_listview);
    	fmemberCenterBindLay = view.findViewById(R.id.fmemberCenterBindLay);
    	fmemberCenterBindLay.setOnClickListener(this);
    	fmemberCenterApplayLay = view.findViewById(R.id.fmemberCenterApplayLay);
    	fmemberCenterApplayLay.setOnClickListener(this);
    	// The apply entry stays visible unless the config is loaded, has the flag, and the flag is
    	// exactly "N"; a null config or a null flag leaves it shown.
    	if(SessionManager.appConfig!=null && SessionManager.appConfig.getCreateMemberCardFlg()!=null){
    		if("N".equals(SessionManager.appConfig.getCreateMemberCardFlg())){
    			fmemberCenterApplayLay.setVisibility(View.GONE);
    		}
    	}
    	// Must run after memberCardListView has been looked up above.
    	initMemberCardListView();
        return view;
    }
   
   /**
    * 会员卡列表
    */
    private void initMemberCardListView(){
    	// Final so the click listener can read it; the adapter shows this same list, so a row
    	// position indexes the matching card.
    	final List<CardRelation> listCard = gUserCards.getCardList();
        MemberCenterCardListAdapter memberCenterCardListAdapter = new MemberCenterCardListAdapter(getActivity(),listCard);
        memberCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView< ?> parent, View view, int position,long id) {
            	inputMemberCardPassDialog(listCard.get(position));
            }
        });
        memberCardListView.setAdapter(memberCenterCardListAdapter);
    }

    /**
     * 弹出输入密码框
     * @param card
     */
    private void inputMemberCardPassDialog(final CardRelation card){
        // A fresh dialog is built on every row tap, so no state carries over between attempts.
        final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
        dialog.setContentView(R.layout.input_memcard_password_layout);
        dialog.findViewById(R.id.header_layout);
        Button left = (Button)dialog.findViewById(R.id.headerBack);
        TextView title = (TextView)dialog.findViewById(R.id.headerName);
        TextView name = (TextView)dialog.findViewById(R.id.impl_cinema_name);
        TextView cardNum = (TextView)dialog.findViewById(R.id.impl_card_number);
        Button right = (Button)dialog.findViewById(R.id.headerRight);
        Button ensure = (Button)dialog.findViewById(R.id.impl_ensure);
        ensure.setText("确定");
        final EditText passwordET = (EditText) dialog.findViewById(R.id.impl_password);
        // Shows the card's facade code and cinema name so the user can see which card the password
        // is for.
        cardNum.setText(card.getCardFacadeCd());
        name.setText(card.getCinemaName());
        left.setVisibility(View.GONE);
        title.setText("请输入会员卡密码");
        right.setBackgroundResource(R.drawable.btn_dialog_close_selector);
        // The close button only dismisses; no request is sent.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trimmed, so input made only of spaces counts as empty and is rejected with a
                // toast.
                String pass = passwordET.getText().toString().trim();
                if(pass.equals("")){
                	AndroidUtil.showToast(activity, "密码不能为空!");
                }else{
                	dialog.dismiss();
                	// The password is written onto the card object itself, the same object held in
                	// listCard, so it stays on that row's CardRelation and travels with it into
                	// the request and the intent.
                	card.setCardPass(pass);
                	getMemeberCardInfo(card);
                }
            }
        });
        // Touches outside the dialog don't close it; the close button or a valid submit does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }
    
    private void getMemeberCardInfo(final CardRelation cardRelation){
        AsyncProgressiveTask<Void, MemberCardInfo> task =  new AsyncProgressiveTask<Void, MemberCardInfo>(activity){
            @Override
            protected MemberCardInfo doInBackground(Void... params) throws Exception {
            	// Sends the card's cinema link id, its facade code and the password set from the
            	// dialog; the call runs off the main thread inside doInBackground.
            	MemberCardInfo cardInfo = MemberService.getMemberCardInfo(cardRelation.getCinemaLinkId(),cardRelation.getCardFacadeCd(), cardRelation.getCardPass(), AndroidUtil.introspectBean(MemberCardInfo.class));
            	return cardInfo;
            }
            @Override
            protected void onPostExecute(MemberCardInfo cardInfo) {
                super.onPostExecute(cardInfo);
                // Only a non-null info whose result string equals "0" counts as success; a null
                // info, a null result or any other code such as "1" shows the wrong number or
                // password toast.
                if(cardInfo != null && cardInfo.getResult()  != null && cardInfo.getResult().equals("0")){
                	gotoMemberCardCenterActivity(cardRelation, cardInfo);
                }else{
                	AndroidUtil.showToast(activity, "会员卡号或者密码不正确!");
                }
            }
        };
        task.execute();
    }
    
    private void gotoMemberCardCenterActivity(CardRelation cardRelation, MemberCardInfo cardInfo){
    	// Passes the card, now carrying its password, and its info under the keys "CardRelation"
    	// and "MemberCardInfo", which the receiving screen must read back with the same names.
    	Intent intent = new Intent(activity, MemberCardCenterActivityEx.class);
    	intent.putExtra("CardRelation", cardRelation);
    	intent.putExtra("MemberCardInfo", cardInfo);
    	activity.startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		// Compares view identity, so only the two layouts registered in onCreateView start
		// anything; any other view is ignored.
		if(v == fmemberCenterBindLay){
			Intent intent = new Intent(activity,MemberCardBindActivity.class);
			startActivity(intent);
		}else if(v == fmemberCenterApplayLay){
			Intent intent = new Intent(activity,MemberCardApplyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name so the analytics agent can
		// time the visit.
		MobclickAgent.onPageStart("MemberCenterFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MemberCenterFragment"); 
	}
	
}
