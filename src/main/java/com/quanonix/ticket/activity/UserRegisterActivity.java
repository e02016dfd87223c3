/*
 * Runs a sign-up screen where the user enters a mobile number, a verification code, a password
 * twice and an email, then registers through UserRegisterHelper. Text watchers copy each field
 * into a String member as the user types, so the click handlers read those members and not the
 * views. Requesting a code starts a 60-second countdown that locks its button and keeps the
 * request id the service returns. Registering chains three service calls in order: check the code
 * against that request id, create the account, then associate a phone credential with it. Once the
 * binding step finishes, goBack returns the number and password to the caller as a RESULT_OK
 * result.
 */
package com.quanonix.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.EditTextWatcher;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.widget.ChangeableEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * Listens for clicks on its own header back button and its two action buttons; onClick tells them
 * apart by object identity.
 */
public class UserRegisterActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleTV;
    private Button backBT;

    private Button sendVerficationiCodeBT;
    private Button registerBT;

    private ChangeableEditText accountET;
    private ChangeableEditText verificationCodeET;
    private ChangeableEditText passwordET;
    private ChangeableEditText ensurePasswordET;
    private ChangeableEditText emailET;
    private RelativeLayout verificationCodeLayout;

    /**
     * Copies of the input fields, written only by the text watchers set up in initListener; each
     * stays null until its field is first edited.
     */
    private String account;
    private String verficationCode;
    private String password;
    private String confirmPassword;
    private String email;

    /**
     * Id returned by the verification-code request. registerAction passes it to callVerifyEx and
     * later uses it again inside the phone credential, so it is null until a code request has
     * completed.
     */
    private String requestId;

    /**
     * Performs the web service calls for this screen; onDestroy cancels its async task.
     */
    private UserRegisterHelper helper;


    /**
     * Countdown that locks the send-code button; created in initView with 60 000 ms total and 1
     * 000 ms ticks.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_ex);
        // The order matters: the helper must exist before any click can reach it, and initListener
        // attaches to views that initView looks up, so swapping those two would leave null fields.
        initParams();
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化其他参数
     */
    private void initParams() {
        helper = new UserRegisterHelper(this);
    }

    /**
     * 初始化各组件
     */
    private void initView() {

        titleTV = (TextView) findViewById(R.id.headerName);
        backBT = (Button) findViewById(R.id.headerBack);

        titleTV.setText("用户注册");

        accountET = (ChangeableEditText) findViewById(R.id.aur_account);
        accountET.setFocusedColor(R.color.text_color_black2);
        accountET.setUnfocusedColor(getResources().getColor(
                R.color.text_color_black2));

        verificationCodeET = (ChangeableEditText) findViewById(R.id.aur_verification_code);
        verificationCodeET.setFocusedColor(R.color.text_color_black2);
        verificationCodeET.setUnfocusedColor(R.color.text_color_black2);

        passwordET = (ChangeableEditText) findViewById(R.id.aur_password);
        passwordET.setFocusedColor(R.color.text_color_black2);
        passwordET.setUnfocusedColor(R.color.text_color_black2);

        ensurePasswordET = (ChangeableEditText) findViewById(R.id.aur_confirm_password);
        ensurePasswordET.setFocusedColor(R.color.text_color_black2);
        ensurePasswordET.setUnfocusedColor(R.color.text_color_black2);

        emailET = (ChangeableEditText) findViewById(R.id.aur_email);
        emailET.setLabelText("邮箱:");
        emailET.setFocusedColor(R.color.text_color_black2);
        emailET.setUnfocusedColor(R.color.text_color_black2);

        accountET.setLabelText("手机号:");
        accountET.setHintText(getResources().getString(R.string.account_tip));
        verificationCodeET.setLabelText("验证码:");
        passwordET.setLabelText("密码:");
        ensurePasswordET.setLabelText("确认密码:");
        // TYPE_CLASS_TEXT combined with the password variation masks the typed characters; the
        // variation flag alone is not a complete input type.
        passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        ensurePasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);

        sendVerficationiCodeBT = (Button) findViewById(R.id.aur_send_verification_code);
        registerBT = (Button) findViewById(R.id.aur_register);

        // Built once and reused: each tap on the send-code button restarts the same timer.
        time = new TimeCount(1000 * 60, 1000);

        // Row holding the verification code field; the account watcher below makes it visible.
        verificationCodeLayout = (RelativeLayout) findViewById(R.id.aur_verification_code_layout);

    }

    /**
     * 初始化各事件
     */
    private void initListener() {
        backBT.setOnClickListener(this);
        sendVerficationiCodeBT.setOnClickListener(this);
        registerBT.setOnClickListener(this);

        // The phone number field gets focus first because the code request depends on it.
        accountET.requestEditTextFocus();
        accountET.setTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit to the number, including deleting it, shows the code row; nothing in
                // this class hides it again.
                verificationCodeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so spaces around the number neither fail validateMoblie nor get sent to
                // the service.
                account = s.toString().trim();
            }
        });
        // The remaining fields use EditTextWatcher, which reports text through modify; whatever
        // string it passes is stored unchanged, with no trim as done for the account.
        verificationCodeET.setTextWatcher(new EditTextWatcher(
                new EditTextWatcher.EditTextCallback() {

                    @Override
                    public void modify(String str) {
                        verficationCode = str;
                    }
                }));
        passwordET.setTextWatcher(new EditTextWatcher(new EditTextWatcher.EditTextCallback() {

            @Override
            public void modify(String str) {
                password = str;
            }
        }));
        ensurePasswordET.setTextWatcher(new EditTextWatcher(
                new EditTextWatcher.EditTextCallback() {

                    @Override
                    public void modify(String str) {
                        confirmPassword = str;
                    }
                }));
        emailET.setTextWatcher(new EditTextWatcher(new EditTextWatcher.EditTextCallback() {

            @Override
            public void modify(String str) {
                email = str;
            }
        }));
    }

    /**
     * 初始化各数据
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {

        if (v == backBT) {
            finish();
        } else if (v == registerBT) {
            registerAction();
        } else if (v == sendVerficationiCodeBT) {
            obtainVerifyCode();
        }
    }

    /**
     * indexOfEmpty returning 0 is taken to mean the single argument is empty, so an empty or badly
     * formed number gets the same prompt.
     */
    private void obtainVerifyCode() {
        // The mobile format check only runs when the account is non-empty, because the || stops at
        // the first true test.
        if (AndroidUtil.indexOfEmpty(account) == 0
                || !AndroidUtil.validateMoblie(account)) {
            AndroidUtil.showToast(this, "请输入手机号！");
        } else {
            // The countdown starts before the request is sent, so the button stays locked for the
            // full minute whatever the outcome; onCancelled does nothing here.
            time.start();


            helper.callRequestVerifyEx(account, null,
                    new ServiceCallback() {

                        @Override
                        public void onPrevious() {

                        }

                        @Override
                        public void onComplete(Object result) {
                            // The result's toString becomes the request id; a later code request
                            // overwrites it, so only the most recent request id is sent when
                            // registering.
                            requestId = result.toString();
                        }

                        @Override
                        public void onCancelled(Exception e) {

                        }
                    });
        }
    }

    /**
     * Checks the form in a fixed order (phone, each empty field, email format, password match) and
     * shows a toast only for the first failure; only when every check passes does it start the
     * verify, register and associate chain.
     */
    private void registerAction() {
        // From the cases below, indexOfEmpty returns the index of the first empty argument. Index 0 is
        // the account, so 0 lands in the else branch. A value past the last index means all fields
        // are filled and falls to default.
        int code = AndroidUtil.indexOfEmpty(account, verficationCode, password,confirmPassword, email);

        // An empty account (code 0) and an invalid number both go to the final else. Example: a
        // valid number, an empty verification code and the other three fields filled give code 1,
        // which shows the code prompt.
        if (code != 0 && AndroidUtil.validateMoblie(account)) {
            switch (code) {
                case 1:
                    AndroidUtil.showToast(this, "请输入验证码！");
                    break;
                case 2:
                    AndroidUtil.showToast(this, "请输入密码！");
                    break;
                case 3:
                    AndroidUtil.showToast(this, "请输入确认密码！");
                    break;
                case 4:
                    AndroidUtil.showToast(this, "请输入邮箱！");
                    break;
                // Reached only when no field is empty. Email format is checked before the two
                // passwords are compared, so a bad email is reported even when the passwords also
                // differ.
                default:
                    if (!AndroidUtil.validateEmail(email)) {
                        AndroidUtil.showToast(this, "请输入正确格式的邮箱！");
                        return;
                    } else if (!password.equals(confirmPassword)) {
                        AndroidUtil.showToast(this, "两次输入的密码不一致！");
                        return;
                    } else {
                        // Step one checks the entered code against the request id from
                        // obtainVerifyCode. Its onPrevious opens the loading dialog, and on
                        // failure onCancelled only closes it, with no message shown.
                        helper.callVerifyEx(requestId,verficationCode,
                                new ServiceCallback() {

                                    @Override
                                    public void onPrevious() {
                                        AndroidUtil.ShowLoadingDialog(
                                                UserRegisterActivity.this, "正在注册...",
                                                false);
                                    }

                                    @Override
                                    public void onComplete(Object object) {
                                        // The account is created only after the code is accepted,
                                        // using the phone number as the account name together with
                                        // the password and the email.
                                        helper.callRegister(
                                                account, password,
                                                email,
                                                new ServiceCallback() {
                                                    @Override
                                                    public void onPrevious() {
                                                        AndroidUtil.ShowLoadingDialog(
                                                                UserRegisterActivity.this,
                                                                "正在注册...",
                                                                false);
                                                    }

                                                    @Override
                                                    public void onComplete(
                                                            Object object) {
                                                        // Closes the registering dialog before the binding
                                                        // step opens its own dialog.
                                                        AndroidUtil.cancellLoadingDialog();

                                                        // rawUser is the account just created, keyed by
                                                        // phone number and password; newUser pairs the
                                                        // request id with the code, the same two values
                                                        // callVerifyEx accepted.
                                                        PasswordCredential rawUser = new PasswordCredential(
                                                                account,
                                                                password);
                                                        PasswordCredential newUser = new PasswordCredential(
                                                                requestId,
                                                                verficationCode);

                                                        // Links the GWACCOUNT credential to the PHONE
                                                        // credential and attaches extra info built from the
                                                        // PHONE type name and the number.
                                                        helper.associate(
                                                                rawUser,
                                                                AuthenticationServiceWebservice.UserCredentialType.GWACCOUNT,
                                                                newUser,
                                                                AuthenticationServiceWebservice.UserCredentialType.PHONE,
                                                                AndroidUtil.createAdditionInfo(
                                                                        AuthenticationServiceWebservice.UserCredentialType.PHONE
                                                                                .toString(),
                                                                        account),
                                                                new ServiceCallback() {

                                                                    @Override
                                                                    public void onPrevious() {
                                                                        AndroidUtil.ShowLoadingDialog(
                                                                                UserRegisterActivity.this,
                                                                                "正在绑定..",
                                                                                false);
                                                                    }

                                                                    @Override
                                                                    public void onComplete(
                                                                            Object object) {
                                                                        AndroidUtil
                                                                                .cancellLoadingDialog();
                                                                        // The reply is cast to a SoapObject whose Data
                                                                        // property holds Result and Message; a Result other
                                                                        // than "0" shows Message after it is mapped through
                                                                        // AppMessage with the code.
                                                                        SoapObject sob = (SoapObject) object;
                                                                        SoapObject upResult = (SoapObject) sob
                                                                                .getProperty("Data");

                                                                        String code = upResult
                                                                                .getProperty(
                                                                                        "Result")
                                                                                .toString();
                                                                        if (!"0".equals(code)) {
                                                                            String msg = upResult
                                                                                    .getProperty(
                                                                                            "Message")
                                                                                    .toString();
                                                                            AndroidUtil
                                                                                    .showToast(
                                                                                            UserRegisterActivity.this,
                                                                                            AppMessage
                                                                                                    .getAppMessage(
                                                                                                            code,
                                                                                                            msg));
                                                                        }

                                                                        // This dialog follows the Result check in both
                                                                        // branches; its confirm button calls goBack. The
                                                                        // empty negative label is passed as the fourth
                                                                        // argument, and Negative does nothing.
                                                                        String prompt = "注册成功,即将自动登录";
                                                                        AndroidUtil
                                                                                .showNormalDialog(
                                                                                        UserRegisterActivity.this,
                                                                                        prompt,
                                                                                        "确定",
                                                                                        "",
                                                                                        new NormalDialogCallback() {

                                                                                            @Override
                                                                                            public void Positive() {
                                                                                                goBack();
                                                                                            }

                                                                                            @Override
                                                                                            public void Negative() {

                                                                                            }
                                                                                        });

                                                                    }

                                                                    @Override
                                                                    public void onCancelled(Exception e) {
                                                                        AndroidUtil
                                                                                .cancellLoadingDialog();
                                                                        // By this point the account already exists, so a
                                                                        // binding failure tells the user to bind after
                                                                        // logging in and still returns the credentials
                                                                        // through goBack.
                                                                        AndroidUtil
                                                                                .showToast(
                                                                                        UserRegisterActivity.this,
                                                                                        "注册成功绑定手机失败\n请登录后重新绑定！");
                                                                        goBack();
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onCancelled(Exception e) {
                                                        // A failed account creation only closes the dialog,
                                                        // so the user stays on the form with the fields
                                                        // intact.
                                                        AndroidUtil.cancellLoadingDialog();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancelled(Exception e) {
                                        AndroidUtil.cancellLoadingDialog();

                                    }
                                });

                    }
            }
        } else {
            // Covers both an empty account and a number that validateMoblie rejects.
            AndroidUtil.showToast(this, "请输入手机号注册！");
        }
    }

    /**
     * Returns the new phone number and password under the extras account and password, so the
     * calling activity receives the credentials; finish then closes this screen.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking pairs onPageStart here with onPageEnd in onPause and uses the fully
        // qualified class name as the page name.
        MobclickAgent.onPageStart("com.quanonix.ticket.activity.UserRegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.quanonix.ticket.activity.UserRegisterActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * An inner class, so its callbacks can reach sendVerficationiCodeBT on the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button clickable again once the 60 seconds have run
            // out.
            sendVerficationiCodeBT.setText("发送验证码");
            sendVerficationiCodeBT.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is switched off on every tick, and the label shows whole seconds
            // through integer division: for example 45 300 ms left shows 45.
            sendVerficationiCodeBT.setClickable(false);
            sendVerficationiCodeBT.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the helper's pending async task before the activity is torn down; the null check
        // covers a destroy that happens before initParams has run.
        if (helper != null) {
            helper.cancelAsyncTask();
        }
        super.onDestroy();
    }
}
