/*
 * Shows the user's member cards for one cinema in a list that fills the lower half of the screen,
 * and hands the choice back to the caller through setResult. Tapping a row returns that card with
 * isback false. The header back button and the Back key both return isback true with the current
 * card list. The add-card row opens either an apply screen or a bind screen; when that screen
 * returns RESULT_OK, the list is fetched again through MemberCardPosOrderHelper and the same
 * adapter is refilled in place.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.MemberCardAdapter;
import com.quanonix.ticket.helper.pos.MemberCardPosOrderHelper;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

public class SelectMemBerCardActivity extends BaseActivity implements
      View.OnClickListener {

   /**
    * 绑定
    */
   public static final int REQUEST_FOR_BIND = 111;

   /**
    * 立即申请
    */
   public static final int REQUEST_FOR_APPLY = 222;

   private ImageView back;

   private TextView headerName;

   private ListView userCardListView;

   // 该影院用户可用的会员卡数据
   private UserCards userCards;
   /**
    * Card already chosen by the caller; it is given to the adapter together with the list, both on
    * first build and after each reload.
    */
   private CardRelation selectCard;
   private MemberCardAdapter memberAdapter;
   private Cinema cinemaObject;

   // 添加会员卡
   private RelativeLayout addCard;

   /**
    * Stays true unless initView finds that member cards may not be created here; it decides
    * whether the add row opens the apply screen or the bind screen.
    */
   private boolean canApply = true;

   /**
    * Handed on to the apply and bind screens: true when the caller is a ticket order, whose seat
    * selection they return to.
    */
   private boolean needToUnLock;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_select_buy_membercard);

      // The window docks at the bottom at full screen width and half screen height, so a 1080x1920
      // screen gives a 1080x960 window.
      Window window = getWindow();
      window.setGravity(Gravity.BOTTOM); // 设置对话框置于底部
      // 设置对话框大小
      WindowManager.LayoutParams windowParams = window.getAttributes();
      Point point = AndroidUtil.getScreenSize(this);
      windowParams.width = point.x;
      windowParams.height = point.y / 2;
      window.setAttributes(windowParams);

      // Must run before initView and initAdapter, because initView reads cinemaObject to set
      // canApply and initAdapter needs userCards.
      getIntentParams();

      initView();
      initAdapter();
      initListener();
      initData();
   }

   @Override
   public void onResume() {
      super.onResume();
      MobclickAgent
            .onPageStart("com.quanonix.ticket.activity.SelectBuyMethodActivityEx");
      MobclickAgent.onResume(this);
   }

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent
            .onPageEnd("com.quanonix.ticket.activity.SelectBuyMethodActivityEx");
      MobclickAgent.onPause(this);
   }

   private void getIntentParams() {
      Intent intent = getIntent();
      // A missing extra leaves the field null; with userCards null, initAdapter sets no adapter,
      // so the list stays empty and no row clicks arrive.
      userCards = (UserCards) intent.getSerializableExtra("userCards");
      selectCard = (CardRelation) intent.getSerializableExtra("selectCard");
      cinemaObject = (Cinema) intent.getSerializableExtra("cinemaObject");
      needToUnLock = intent.getBooleanExtra("needToUnLock", false);
   }

   private void initView() {
      userCardListView = (ListView) findViewById(R.id.asbm_buy_listview);
      back = (ImageView) findViewById(R.id.hd_cancel);
      headerName = (TextView) findViewById(R.id.hd_title);
      findViewById(R.id.hd_ensure).setVisibility(View.GONE);

      addCard = (RelativeLayout) findViewById(R.id.asbm_add_membercard);

      // Applying is blocked only when a cinema with a non-null permission was passed in. For
      // example, a null cinema keeps canApply true even if the app config flag is "N", while
      // permission "Y" with config flag "N" sets it false.
      if (cinemaObject != null
            && cinemaObject.getMemberCardPermission() != null
            && ("N".equals(cinemaObject.getMemberCardPermission()) || (SessionManager.appConfig != null && "N"
                  .equals(SessionManager.appConfig.getCreateMemberCardFlg())))) {
         canApply = false;
      }
   }

   private void initAdapter() {
      if (null != userCards) {
         // Called at creation and again after every successful reload: the first call builds and
         // attaches the adapter, and later calls reuse it through setCards, so the list view keeps
         // a single adapter.
         if (memberAdapter == null) {
            memberAdapter = new MemberCardAdapter(this,
                  userCards.getCardList(), selectCard);
            userCardListView.setAdapter(memberAdapter);
         } else {
            memberAdapter.setCards(userCards.getCardList(), selectCard);
            memberAdapter.notifyDataSetChanged();
         }
      }
   }

   private void initListener() {
      userCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view,
               int position, long id) {

            if (null != memberAdapter) {
               memberAdapter.notifyDataSetChanged();
            }
            // The row position indexes straight into userCards' list; this works because a reload
            // replaces userCards and the adapter's data together in initAdapter.
            returnSelectCard(userCards.getCardList().get(position));
         }
      });
      back.setOnClickListener(this);

      addCard.setOnClickListener(this);
   }

   private void initData() {
      headerName.setText("选择会员卡");
   }

   /**
    * The parameter hides the field of the same name, so the tapped card is returned, not the card
    * passed in. The refreshed userCards also goes back so the caller can keep it.
    */
   private void returnSelectCard(CardRelation selectCard) {
      Intent intent = new Intent();
      intent.putExtra("selectMemberCard", selectCard);
      intent.putExtra("usercards", userCards);
      intent.putExtra("isback", false);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.alpha_show_half_second,
            R.anim.translate_out_from_bottom);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Sets the same cancel-style result as the header back button. The event is still passed to
      // super afterwards.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         Intent intent = new Intent();
         intent.putExtra("usercards", userCards);
         intent.putExtra("isback", true);
         setResult(RESULT_OK, intent);
         finish();
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      if (resultCode == RESULT_OK) {
         // Any other result code, such as a cancelled apply or bind screen, leaves the shown list
         // unchanged.
         switch (requestCode) {
         case REQUEST_FOR_APPLY:
         case REQUEST_FOR_BIND:
            loadMemberCardList();
            break;
         }
      }
   }

   @Override
   public void onClick(View view) {
      if (view == back) {
         Intent intent = new Intent();
         intent.putExtra("usercards", userCards);
         intent.putExtra("isback", true);
         setResult(RESULT_OK, intent);
         finish();
      } else if (view == addCard) {

         // Both target screens are started for a result, so onActivityResult reloads the list
         // after a card is added. They go back to seat selection only when this list's caller
         // asked for it: a snack order has no seats to return to.
         Intent intent = new Intent();
         if (canApply) {
            intent.putExtra("needToUnLock", needToUnLock);
            intent.setClass(this, MemberCardApplyActivity.class);
            startActivityForResult(intent, REQUEST_FOR_APPLY);
         } else {
            intent.putExtra("needToUnLock", needToUnLock);
            intent.putExtra("cinemaObject", cinemaObject);
            intent.setClass(this, MemberCardBindActivity.class);
            startActivityForResult(intent, REQUEST_FOR_BIND);
         }
      }
   }

   /**
    * Used by the retry dialog after a failed load: Positive starts another load, so the user can
    * retry as often as it fails, and Negative keeps the list already shown.
    */
   private NormalDialogCallback callback = new NormalDialogCallback() {

      @Override
      public void Positive() {
         loadMemberCardList();
      }

      @Override
      public void Negative() {
      }
   };

   private void loadMemberCardList() {

      // The helper is a shared instance, so the cinema is set on it first, before the load call
      // that follows.
      MemberCardPosOrderHelper.getInstance(SelectMemBerCardActivity.this)
            .setCinemaObject(cinemaObject);

      MemberCardPosOrderHelper.getInstance(SelectMemBerCardActivity.this)
            .loadMemberCardList(new ServiceCallback() {

               @Override
               public void onPrevious() {
                  // Shown before the request starts and dismissed in both onCancelled and
                  // onComplete.
                  AndroidUtil.ShowLoadingDialog(SelectMemBerCardActivity.this,
                        "正在加载...", false);
               }

               @Override
               public void onCancelled(Exception e) {
                  AndroidUtil.cancellLoadingDialog();
                  AndroidUtil.showNormalDialog(SelectMemBerCardActivity.this,
                        "读取会员卡失败，是否重新读取？", "是", "否", callback);
               }

               @Override
               public void onComplete(Object result) {
                  // If the screen is already finishing, the result is dropped and the loading
                  // dialog is not dismissed here.
                  if (!isFinishing()) {
                     AndroidUtil.cancellLoadingDialog();

                     UserCards userCardstext = (UserCards) result;
                     // Only result codes "0" and "51650" count as success; both replace userCards
                     // and refill the adapter. Any other code, or a null result, shows a toast,
                     // with the server message appended when a result exists.
                     if (null != userCardstext
                           && ("0".equals(userCardstext.getResult())
                                 || "51650".equals(userCardstext.getResult()))) {
                        userCards=userCardstext;
                        initAdapter();
                     } else {
                        AndroidUtil.showToast(SelectMemBerCardActivity.this,
                              "数据异常" + (userCardstext != null
                                    ? userCardstext.getMessage() : ""));
                     }

                  }

               }

            });

   }

   @Override
   protected void onDestroy() {
      // Cancels the helper's pending task before the activity goes away, because the load
      // callbacks refer to this activity and its dialogs.
      MemberCardPosOrderHelper.getInstance(this).cancelAsyncTask();
      super.onDestroy();
   }

}
