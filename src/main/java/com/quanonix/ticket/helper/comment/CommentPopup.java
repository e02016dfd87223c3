/*
 * Shows a bottom popup with a comment box and posts comments to the server for the logged-in user.
 * The popup does not post anything itself: confirming sends the trimmed text to the caller's
 * handler as what 2. The caller is then expected to call addComment, which sends an empty what 1
 * once the server accepts the comment. showPopup must run before any click arrives, because it
 * creates the views and the popup that onClick compares against and dismisses.
 */
package com.quanonix.ticket.helper.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.service.CommentService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.widget.CustomPopupWindow;

public class CommentPopup implements View.OnClickListener{

    /**
     * Set only in showPopup; each call replaces it together with the views below.
     */
    CustomPopupWindow popup;

    View view;
    ImageView commentCancelIv;
    EditText commentEdt;
    ImageView commentOkIv;
    /**
     * Shared channel back to the caller: what 2 carries the confirmed comment text in obj, and
     * what 1 signals that a comment was saved.
     */
    Handler mhandler;
    Activity context;

    public CommentPopup(Activity context,Handler handler) {
        super();
        this.mhandler = handler;
        this.context = context;
    }

    /**
     * Every call inflates a fresh layout and builds a new popup, with this object as the click
     * listener for both image buttons.
     */
    public void showPopup() {
        view = LayoutInflater.from(context).inflate(R.layout.comment_box, null);
        commentCancelIv = (ImageView) view.findViewById(R.id.comment_cannel);
        commentEdt = (EditText) view.findViewById(R.id.comment);
        commentCancelIv.setOnClickListener(this);
        commentOkIv = (ImageView) view.findViewById(R.id.comment_ok);
        commentOkIv.setOnClickListener(this);
        // Focus goes to the input so the user can type as soon as the popup appears.
        commentEdt.requestFocus();
        commentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: "   " trims to "" and disables the OK
                // image, while " a " enables it.
                String commentStr = s.toString().trim();
                if (commentStr == null || commentStr.equals("")) {
                    commentOkIv.setClickable(false);
                } else {
                    commentOkIv.setClickable(true);
                }
            }
        });
        popup = new CustomPopupWindow(context,view);
        popup.setBackground(null);
        popup.setAnimationStyle(R.style.popup_in_out);
        popup.setPopupWindowAdjustResize();
        // Shown anchored to the bottom edge with no offset.
        popup.show(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only those from the latest showPopup are recognised.
        if (v == commentCancelIv) {
            popup.dismiss();
        } else if (v == commentOkIv) {

            String commentStr = commentEdt.getText().toString().trim();
            // setOnClickListener already made the OK image clickable, and the watcher only toggles
            // it after an edit. This check therefore catches a tap before any typing.
            if (commentStr == null || commentStr.equals("")) {
                AndroidUtil.showToast(context,"评论信息不能为空!");
                return;
            } else {
                popup.dismiss();
                Message msg = new Message();
                msg.obj = commentStr;
                // The handler decides what to do with the text; what 2 marks it as a confirmed
                // comment.
                msg.what = 2;
                mhandler.sendMessage(msg);
            }
        }
    }

    public void comment(final String comentstr) {
        new AsyncTaskEx<Void, Void, Void>(context, false) {
            @Override
            protected Void doInBackground(Void... voids) throws Exception {

                return null;
            }

            @Override
            protected void onPreExecute() {
                AndroidUtil.ShowLoadingDialog(context, "评论发送中...", false);
            }

            @Override
            protected void onCancelled(Exception e) {
                AndroidUtil.cancellLoadingDialog();
                super.onCancelled(e);
            }

            @Override
            protected void onPostExecute(Void o) {
                AndroidUtil.cancellLoadingDialog();

            }
        }.execute();
    }

    /**
     * searchKey and searchValue go to CommentService unchanged, with the user name from the
     * session. Without a logged-in user nothing is sent and the login screen opens instead, so the
     * caller has to retry after login.
     */
    public void addComment(final String searchKey, final String searchValue, final String content) {
        final User user = SessionManager.getLoginUser();
        if (user != null) {


            new AsyncTaskEx<Void, Void, com.quanonix.ticket.model.Message>(context, false) {
                @Override
                protected com.quanonix.ticket.model.Message doInBackground(Void... voids) throws Exception {
                    return CommentService.addComment(searchKey,searchValue,user.getUserName(),content);
                }

                @Override
                protected void onPreExecute() {
                    AndroidUtil.ShowLoadingDialog(context, "评论发送中...", false);
                }

                @Override
                protected void onPostExecute(com.quanonix.ticket.model.Message s) {
                    AndroidUtil.cancellLoadingDialog();
                    // Only the result code "0" counts as success. Any other code, including a null
                    // result field, shows the failure toast and sends no message.
                    if (s.getResult() != null && s.getResult().equals("0")) {
                        AndroidUtil.showToast(context, "评论成功");
                        mhandler.sendEmptyMessage(1);
                    } else {
                        AndroidUtil.showToast(context, "评论失败");
                    }
                }
            }.execute();

        } else {
            Intent intent = new Intent();
            intent.setClass(context, UserLoginActivityEx.class);
            // Request code 0 lets the hosting activity recognise the return from login in
            // onActivityResult.
            context.startActivityForResult(intent, 0);
            context.overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
        }
    }


}
