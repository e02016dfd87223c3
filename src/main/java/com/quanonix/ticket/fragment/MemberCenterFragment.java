/*
 * Shows the user's member cards, passed in as the "userCards" argument, as rows of two cells
 * padded with blank placeholder cells, plus entries to bind an existing card or apply for a new
 * one. Tapping a real card opens a password dialog. A non-empty password is stored on the card,
 * and GetMemberCardTask checks it through MemberService in doInBackground. A result code of "0"
 * opens MemberCardCenterActivity with the card and its info; anything else shows an error toast.
 */
package com.quanonix.ticket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.MemberCardApplyActivity;
import com.quanonix.ticket.activity.MemberCardBindActivity;
import com.quanonix.ticket.activity.MemberCardCenterActivity;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.BitmapFillet;

import java.util.List;

public class MemberCenterFragment extends BaseFragment implements View.OnClickListener {

	private UserCards gUserCards;
	private LayoutInflater mInflater;
	private FragmentActivity activity;
	private ViewGroup fmemberCenterLay; 
	private View fmemberCenterBindLay;
	private View fmemberCenterApplayLay;
	/**
	 * colNum is the number of cells per row. It is used both for the padding and for the row
	 * layout.
	 */
	private int colNum = 2;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = getActivity();
		// The arguments must carry a UserCards under "userCards"; its card list is read in
		// initMemberCardLv.
		gUserCards = (UserCards) getArguments().getSerializable("userCards");
		View view = inflater.inflate(R.layout.fragment_member_center_ex,container, false);
		fmemberCenterLay = (ViewGroup) view.findViewById(R.id.fmemberCenterLay);	
        fmemberCenterBindLay = view.findViewById(R.id.fmemberCenterBindLay);
        fmemberCenterBindLay.setOnClickListener(this);
        fmemberCenterApplayLay = view.findViewById(R.id.fmemberCenterApplayLay);
        fmemberCenterApplayLay.setOnClickListener(this);
       // A create-card flag of exactly "N" hides the apply entry; a missing config or flag leaves
       // it shown.
       if(SessionManager.appConfig != null 
    		   && SessionManager.appConfig.getCreateMemberCardFlg()!=null 
    		   && "N".equals(SessionManager.appConfig.getCreateMemberCardFlg())){
    	   fmemberCenterApplayLay.setVisibility(View.GONE);
       }
		mInflater = LayoutInflater.from(activity);
		initMemberCardLv();
		return view;
	}
	
	
	private void initMemberCardLv() {
		List<CardRelation> listCard = gUserCards.getCardList();

		// The padding is appended to the card list held by gUserCards itself. Lists of ten or more
		// gain one blank when the count is odd, and shorter lists are filled to ten, so the count
		// is always even. Example: 3 cards gain 7 blanks, making 10 cells in 5 rows; 11 cards gain
		// 1, making 12 cells in 6 rows.
		if (listCard.size() >= 10) {
			int n = listCard.size() - listCard.size() / colNum * colNum;
			for (int k = 0; k < n; k++) {
				listCard.add(new CardRelation());  //补空	
			}
		}else {
			int m = 10 - listCard.size();
			for (int k= 0; k<m; k++) {
				listCard.add(new CardRelation());  //补空
			}
		}
		
		for(int i=0; i<Math.ceil((float)listCard.size()/colNum); i++){
			LinearLayout hLay = new LinearLayout(activity);		
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hLay.setLayoutParams(lp);
			hLay.setOrientation(LinearLayout.HORIZONTAL);
			hLay.setGravity(Gravity.CENTER);
			
			int temp ;
			// temp is colNum except on the last row, where it is whatever remains. Because the
			// padded count is even, that remainder is also 2, e.g. 10 cells give row 4 a temp of
			// 10 - 8 = 2.
			if(colNum * (i+1) < listCard.size()){
				temp = colNum;
			}else {
				temp = listCard.size() - colNum*i;
			}			
					
			for(int j=0; j<temp; j++ ){
				hLay.addView(generateLayout(listCard.get(colNum * i + j)));
			}			
			fmemberCenterLay.addView(hLay);
		}
	}

	private LinearLayout generateLayout(final CardRelation card) {	
		LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.member_card_view, null);
		// Weight 1 makes the cells in a row share its width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lay.setLayoutParams(lp);
		TextView mc_cinema = (TextView) lay.findViewById(R.id.mc_cinema);
		TextView mc_num = (TextView) lay.findViewById(R.id.mc_num);
		TextView mc_type = (TextView)lay.findViewById(R.id.mc_type);
		
		//占位作用的AddCard
		if(card.getCardFacadeCd() == null){
			 // A cell with no card code is a placeholder. Its cinema name is made invisible rather
			 // than removed, so the cell keeps its size, and no click listener is attached.
			 mc_cinema.setVisibility(View.INVISIBLE);
			 lay.setClickable(false);
		}else {
			mc_cinema.setText(card.getCinemaName());
			mc_num.setText(card.getCardFacadeCd());
			mc_type.setText(card.getMemcardCenterName());
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputMemberCardPassDialog(card);
				}
			});
		}
		return lay;
	}
	
	private void inputMemberCardPassDialog(final CardRelation card) {
		final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
		dialog.setContentView(R.layout.input_memcard_password_layout_ex);
		View view = dialog.findViewById(R.id.header_layout);
		Button left = (Button) dialog.findViewById(R.id.headerBack);
		TextView title = (TextView) dialog.findViewById(R.id.headerName);
		TextView name = (TextView)dialog.findViewById(R.id.impl_cinema_name);
		TextView cardNum = (TextView)dialog.findViewById(R.id.impl_card_number);
		Button right = (Button) dialog.findViewById(R.id.headerRight);
		Button ensure =  (Button)dialog.findViewById(R.id.impl_ensure);
		final EditText passwordET = (EditText)dialog.findViewById(R.id.impl_password);
		
		Bitmap b = BitmapFillet.fillet(BitmapFillet.TOP, BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_bg), 5);
		Drawable d = new BitmapDrawable(activity.getResources(),b);
		view.setBackgroundDrawable(d);
		cardNum.setText(card.getCardFacadeCd());
		name.setText(card.getCinemaName());
		left.setVisibility(View.GONE);
		title.setText("请输入会员卡密码");
		right.setBackgroundResource(R.drawable.bt_close_selector);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is trimmed, so one made only of spaces counts as empty; it keeps
				// the dialog open and shows a toast.
				String pass = passwordET.getText().toString().trim();
				if("".equals(pass)){
					AndroidUtil.showToast(activity, "密码不能为空!");
				}else {
					dialog.dismiss();
					// The password is stored on the same CardRelation that is later passed to
					// MemberCardCenterActivity.
					card.setCardPass(pass);
					getMemeberCardInfo(card);
				}
			}
		});
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	
	}

	private void getMemeberCardInfo(CardRelation cardRelation) {
		AsyncProgressiveTask<Void, MemberCardInfo> task = new GetMemberCardTask(activity, cardRelation);
    	task.execute();
	}
	
	class GetMemberCardTask extends AsyncProgressiveTask<Void, MemberCardInfo> {
		private CardRelation cardRelation;
		
		public GetMemberCardTask(FragmentActivity context, CardRelation cardRelation) {
			super(context);
			this.cardRelation = cardRelation;
		}

		@Override
		protected MemberCardInfo doInBackground(Void... params) throws Exception {
			// Looks the card up by cinema link id, card code and the password set from the dialog.
			return MemberService.getMemberCardInfo(
					cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), cardRelation.getCardPass(), 
					AndroidUtil.introspectBean(MemberCardInfo.class));
		}

		@Override
		protected void onPostExecute(MemberCardInfo cardInfo) {
			super.onPostExecute(cardInfo);
			// A null info, a null result or any code other than "0" all end in the same toast.
			if (cardInfo != null && cardInfo.getResult() != null && cardInfo.getResult().equals("0")) {
                gotoMemberCardCenterActivity(cardRelation, cardInfo);
            } else {
                AndroidUtil.showToast(activity, "会员卡号或者密码不正确!");
            }			
		}
	}
	
	private void gotoMemberCardCenterActivity(CardRelation cardRelation, MemberCardInfo cardInfo) {
        Intent intent = new Intent(activity, MemberCardCenterActivity.class);
        // Passing these objects to putExtra only compiles if they are Serializable or Parcelable.
        intent.putExtra("CardRelation", cardRelation);
        intent.putExtra("MemberCardInfo", cardInfo);
        activity.startActivity(intent);   
    }
		
	@Override
	public void onClick(View v) {
		// The bind and apply entries each open their own activity with no extras.
		if(v == fmemberCenterBindLay){
			Intent intent = new Intent(activity,MemberCardBindActivity.class);
			startActivity(intent);
		}else if(v== fmemberCenterApplayLay){
			Intent intent  = new Intent(activity,MemberCardApplyActivity.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MemberCenterFragment");
	};
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MemberCenterFragment");
    }
	
}
