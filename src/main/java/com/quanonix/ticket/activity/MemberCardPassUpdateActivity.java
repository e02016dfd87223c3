/*
 * Changes a member card's password. The card comes from the "CardRelation" Intent extra, and the
 * three inputs are checked on the device first. A background task then fetches a token from
 * OtherService and calls MemberService with the card's cinema link, facade code, token and both
 * passwords. A result code of "0" shows success and closes the screen; any other outcome shows a
 * failure toast with the server message when there is one.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OtherService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

/**
 *	会员卡密码修改界面
 */
public class MemberCardPassUpdateActivity extends BaseActivity implements View.OnClickListener {

	private TextView headerName;
	private Button headerBack;


    private EditText ampu_old_password;
    private EditText ampu_new_password;
    private EditText ampu_confirm_password;
    private Button submitBt;

    /**
     * Set in onCreate before the view is built; the update task reads its cinema link id and
     * facade code.
     */
    private CardRelation cardRelation;

    /**
     * Held so onDestroy can cancel an update still in flight.
     */
    private AsyncTaskEx<Void, Void, Message> messageTask;




    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercard_pass_update);
        this.cardRelation = (CardRelation) this.getIntent().getSerializableExtra("CardRelation");
		initView();
	}


    private void initView() {
        headerName = (TextView) findViewById(R.id.headerName);
        headerName.setText("会员卡密码修改");

        headerBack = (Button) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(this);

        ampu_old_password = (EditText) findViewById(R.id.ampu_old_password);
        ampu_new_password = (EditText) findViewById(R.id.ampu_new_password);
        ampu_confirm_password = (EditText) findViewById(R.id.ampu_confirm_password);


        submitBt = (Button) findViewById(R.id.ampu_submit);
        submitBt.setOnClickListener(this);
    }


	@Override
	public void onClick(View v) {
        if(v == headerBack) {
            finish();
        }else if(v == submitBt) {
            submitAction();
        }
	}

    private void submitAction() {

        // Inputs are trimmed, so whitespace-only entries count as empty and surrounding spaces
        // never become part of the password.
        final String oldPass = ampu_old_password.getText().toString().trim();
        final String newPass = ampu_new_password.getText().toString().trim();
        String renewPass = ampu_confirm_password.getText().toString().trim();

        // Checks run in order and return at the first failure, so only one toast appears per tap.
        if(oldPass.equals("")) {
            AndroidUtil.showToast(MemberCardPassUpdateActivity.this, "旧密码不能为空！");
            return;
        }

        if(newPass.equals("")) {
            AndroidUtil.showToast(this, "新密码不能为空！");
            return;
        }

        if(renewPass.equals("")) {
            AndroidUtil.showToast(this, "确认密码不能为空！");
            return;
        }

        // The new and confirm values are compared after trimming.
        if(!newPass.equals(renewPass)) {
            AndroidUtil.showToast(this, "确认密码和新密码不相同！");
            return;
        }

        messageTask = new AsyncTaskEx<Void,Void,Message>(this,false) {
            @Override
            protected Message doInBackground(Void... params) throws Exception
            {
                Message resultObject = null;
                TokenObject tokenObject = OtherService.getToken();
                // Without a token the service is not called and null is returned, which
                // onPostExecute reports as a failure with no server message.
                if (tokenObject != null && tokenObject.getToken() != null)
                {
                    resultObject = MemberService.modifyMemberCardOldPassword(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(), tokenObject.getToken(), oldPass, newPass);
                }
                return resultObject;
            }

            @Override
            protected void onPreExecute()
            {
                AndroidUtil.ShowLoadingDialog(MemberCardPassUpdateActivity.this, "正在更新 . . .", false);
                super.onPreExecute();
            }

            @Override
            protected void onCancelled(Exception e)
            {
                AndroidUtil.cancellLoadingDialog();
                super.onCancelled(e);
            }

            @Override
            protected void onPostExecute(Message resultObject)
            {
                AndroidUtil.cancellLoadingDialog();

                // Only result code "0" counts as success; a null message or missing code falls
                // through to the failure toast.
                if ((resultObject != null) && (resultObject.getResult() != null) && resultObject.getResult().equals("0"))
                {
                    AndroidUtil.showToast(getApplicationContext(), "更新成功!");
                    finish();
                }
                else
                {
                    AndroidUtil.showToast(getApplicationContext(), "操作失败，请重试！" + (resultObject != null ? resultObject.getMessage() : ""));
                }
            }

        }.execute();

    }

    @Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardPassUpdateActivity");
        MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardPassUpdateActivity");
        MobclickAgent.onPause(this);
	}

    @Override
    protected void onDestroy()
    {
        // Dismisses the loading dialog and cancels any running update before the screen is torn
        // down.
        AndroidUtil.cancellLoadingDialog();
        AndroidUtil.cancelAsyncTask(messageTask);
        super.onDestroy();
    }
}
