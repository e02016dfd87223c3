/*
 * Shows the logged-in user's account page: the user name, the bound phone number, and entry points
 * to orders, favourite cinemas, member centre, third-party accounts and password change. Each
 * onResume rebinds the views and starts a background query of the user's associated credentials
 * through AuthenticationServiceWebservice. Parsing the SOAP reply sets the phone text and the
 * isRefresh/isBinding flags, and these flags decide whether a tap on the phone button reloads,
 * asks to unbind, or opens the binding screen. The parsed credential list is kept in autherObject
 * and handed to the third-party screen. A successful return from the binding or third-party screen
 * triggers the query again.
 */
package com.quanonix.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.BindingPhoneActivity;
import com.quanonix.ticket.activity.FavoriateCinemaActivity;
import com.quanonix.ticket.activity.MemberCenterActivity;
import com.quanonix.ticket.activity.ModifyPasswordActivity;
import com.quanonix.ticket.activity.MyOrdersActivity;
import com.quanonix.ticket.activity.TheThirdManagerActivity;
import com.quanonix.ticket.activity.UserCenterActivity;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Auther;
import com.quanonix.ticket.model.AutherObject;
import com.quanonix.ticket.model.AutoLoginType;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class UserCenterFragment extends BaseFragment implements OnClickListener {

    /**
     * Request codes matched in onActivityResult to decide which reload to do.
     */
    public static final int REQUEST_CODE_FOR_BIND = 1000;
    public static final int REQUEST_CODE_FOR_THIRD = 1001;
    public static final Logger LOGGER = LoggerFactory.getLogger("UserCenterFragment");
    private ImageView favicon;
    private TextView account;
    private TextView phoneNumber;
    private Button bindingPhone;
    private Button modifyPass;
    private LinearLayout myOrdersLayout;
    private LinearLayout hauntLayout;
    private LinearLayout memberCenterLayout;
    private LinearLayout theThirdLayout;
    private ProgressBar phoneLoading;
    private UserRegisterHelper helper;
    /**
     * Root view kept from onCreateView, because view lookup happens in onResume rather than at
     * inflation.
     */
    private View view;
    /**
     * isRefresh has priority in onClick: when true, a tap on bindingPhone reloads; otherwise
     * isBinding true opens the unbind dialog and false opens the binding screen.
     */
    private boolean isRefresh = false;
    private boolean isBinding = false;
    /**
     * Stays null until a query succeeds. It is reset to null after the third-party screen returns
     * OK, so the list is rebuilt from the server.
     */
    private AutherObject autherObject = null; //第三方
    /**
     * Confirmation callback for unbinding. Positive asks the helper to dissociate the PHONE
     * credential and updates the page from the reply; Negative does nothing.
     */
    NormalDialogCallback dialogcallback = new NormalDialogCallback() {

        @Override
        public void Positive() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                helper.callDissociate(UserCredentialType.PHONE, new ServiceCallback() {

                    @Override
                    public void onPrevious() {
                        AndroidUtil.ShowLoadingDialog(getActivity(),
                                "正在解除..", false);
                    }

                    @Override
                    public void onComplete(Object o) {
                        AndroidUtil.cancellLoadingDialog();
                        // Reply shape is Data with Result and, on failure, Message; code "0" means
                        // success.
                        SoapObject obj = (SoapObject) o;
                        SoapObject cob = (SoapObject) obj.getProperty("Data");
                        String Result = cob.getProperty("Result").toString();
                        if ("0".equals(Result)) {
                            isRefresh = false;
                            isBinding = false;
                            phoneNumber.setText("暂无");
                            bindingPhone.setText("绑定手机");
                            // Drops the PHONE entry from the cached list so the third-party screen
                            // doesn't see a removed phone.
                            remove(UserCredentialType.PHONE);
                        } else {
                            // Any non-"0" code puts the button into reload mode and shows the
                            // server's message.
                            isRefresh = true;
                            isBinding = false;
                            bindingPhone.setText("刷新");
                            String message = cob.getProperty("Message").toString();
                            AndroidUtil.showToast(getActivity(), message);
                        }
                    }

                    @Override
                    public void onCancelled(Exception e) {
                        // On failure the dialog is closed and the button switches to reload mode.
                        AndroidUtil.cancellLoadingDialog();
                        isRefresh = true;
                        isBinding = false;
                        bindingPhone.setText("刷新");

                    }
                });
            }
        }

        @Override
        public void Negative() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getFragmentManager().saveFragmentInstanceState(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and the result is stored so onResume can look up the children.
        view = inflater.inflate(R.layout.fragment_user_manager, null);
        return view;
    }

    //初始化视图
    private void initView(View view) {
        favicon = (ImageView) view.findViewById(R.id.fu_favicon);
        account = (TextView) view.findViewById(R.id.fu_account);
        phoneNumber = (TextView) view.findViewById(R.id.fu_phone);
        bindingPhone = (Button) view.findViewById(R.id.fu_binding_phone);
        modifyPass = (Button) view.findViewById(R.id.fu_modify_pass);
        myOrdersLayout = (LinearLayout) view.findViewById(R.id.fu_my_orders_layout);
        hauntLayout = (LinearLayout) view.findViewById(R.id.fu_haunt_layout);
        memberCenterLayout = (LinearLayout) view.findViewById(R.id.fu_member_center_layout);
        theThirdLayout = (LinearLayout) view.findViewById(R.id.fu_the_third_layout);
        phoneLoading = (ProgressBar) view.findViewById(R.id.fu_phone_loading);

    }

    //初始化数据
    private void initViewData() {
        // Recreated on every call, and this method runs on every resume and after each OK result.
        helper = new UserRegisterHelper(getActivity());
        account.requestFocus();
        User user = SessionManager.getLoginUser();
        if (user != null) {
            account.setText(user.getUserName());
            // Without a logged-in user, no query starts and the flags keep their previous values.
            loadPhone();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and listeners attached on every resume, so each return to the page
        // starts a fresh credential query.
        initView(view);
        initViewData();
        initListener();
        User user = SessionManager.getLoginUser();
        if (user != null && getActivity() != null && !getActivity().isFinishing()) {
            AutoLoginType type = new AutoLoginType();
            // The value read from preferences replaces the freshly constructed object.
            type = SharedPreferencesService.gettype(getActivity());
            // Visible by default. It is hidden for member-card logins, which are read from the
            // saved login type when auto-login is on and from the user's type otherwise.
            modifyPass.setVisibility(View.VISIBLE);
            if (type.getAutoLogin()) {

                if ("MEMBERCARD".equals(type.getLoginType())) {
                    modifyPass.setVisibility(View.GONE);
                }
            } else {
                if (user.getUserType() == UserCredentialType.MEMBERCARD) {
                    modifyPass.setVisibility(View.GONE);
                }
            }
        }
        MobclickAgent.onPageStart("UserCenterFragment");
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    private void initListener() {
        bindingPhone.setOnClickListener(this);
        modifyPass.setOnClickListener(this);
        myOrdersLayout.setOnClickListener(this);
        memberCenterLayout.setOnClickListener(this);
        hauntLayout.setOnClickListener(this);
        theThirdLayout.setOnClickListener(this);
    }

    //加載電話號碼
    private void loadPhone() {
        loadUserCredentials();
    }

    private void loadUserCredentials() {
        AsyncTaskEx<Void, Void, Object> task = new AsyncTaskEx<Void, Void, Object>(getActivity(), false) {

            @Override
            protected Object doInBackground(Void... params) throws Exception {
                return callQueryAssociatedCredentials();
            }

            @Override
            protected void onPreExecute() {
                // Enters reload mode before the request, so a tap during loading, or after a
                // failure that leaves the flags untouched, reloads instead of binding or
                // unbinding.
                phoneNumber.setVisibility(View.GONE);
                phoneLoading.setVisibility(View.VISIBLE);
                isBinding = false;
                isRefresh = true;
                bindingPhone.setText("刷新");
                super.onPreExecute();
            }

            @Override
            protected void onCancelled(Exception e) {
                // The retry text and reload mode let the user start the query again from the same
                // button.
                phoneNumber.setVisibility(View.VISIBLE);
                phoneLoading.setVisibility(View.GONE);
                isBinding = false;
                isRefresh = true;
                bindingPhone.setText("刷新");
                phoneNumber.setText("请重新刷新");
            }


            @Override
            protected void onPostExecute(Object object) {
                phoneLoading.setVisibility(View.GONE);
                // Passes the raw result on; parsing assumes it is a SoapObject.
                queryAssociatedCredentialsResponse(object);
            }
        };
        task.execute();
    }

    /**
     * Expects Data/Result. When the code is "0", Data/Detail holds one entry per credential, each
     * with a Type, an optional Identifier and an AdditionInfo list. Each entry becomes an Auther,
     * and a PHONE entry drives the phone row and the button mode.
     */
    private void queryAssociatedCredentialsResponse(Object object) {

        LOGGER.debug("Response from [queryAssociatedCredentials] : {}", object.toString());
        SoapObject sob = (SoapObject) object;
        SoapObject sobd = (SoapObject) sob.getProperty("Data");
        String result = sobd.getProperty("Result").toString();
        if ("0".equals(result)) {
            autherObject = new AutherObject();
            autherObject.setResult(result);

            SoapObject sobdd = (SoapObject) sobd.getProperty("Detail");
            // With zero entries the list is empty and isExistPhone stays false, so the page falls
            // into the "no phone" state below.
            int count = sobdd.getPropertyCount();
            boolean isExistPhone = false;
            List<Auther> list = new ArrayList<Auther>();
            for (int i = 0; i < count; i++) {
                Auther auther = new Auther();
                SoapObject credential = (SoapObject) sobdd.getProperty(i);
                String type = credential.getProperty("Type").toString();
                // Identifier may be absent; hasProperty avoids reading a missing property, and a
                // null value for PHONE means the phone credential exists without a number.
                Object value = credential.hasProperty("Identifier") ? credential.getProperty("Identifier") : null;
                auther.setType(type);
                if (value != null) {
                    auther.setIdentifier(value.toString());
                }
                String bindname = "";
                SoapObject s = (SoapObject) credential.getProperty("AdditionInfo");
                // Only the last AdditionInfo entry counts: entries with values "a" then "b" give
                // "b", and a last entry with a null Value gives "".
                for (int j = 0; j < s.getPropertyCount(); j++) {
                    SoapObject additionInfo = (SoapObject) s.getProperty(j);
                    if (additionInfo.getProperty("Value") != null) {
                        bindname = additionInfo.getProperty("Value").toString();
                    } else {
                        bindname = "";
                    }
                }
                auther.setBindName(bindname);
                // Compared against the enum's toString, so the server's Type text must match the
                // constant's name.
                if (type.equals(UserCredentialType.PHONE.toString())) {
                    isExistPhone = true;
                    phoneNumber.setVisibility(View.VISIBLE);
                    // A number means the phone is bound: show it and make the button unbind.
                    // Without a number, the button offers binding.
                    if (value != null) {
                        isRefresh = false;
                        isBinding = true;
                        phoneNumber.setText(value.toString());
                        bindingPhone.setText("解绑");

                    } else {
                        isRefresh = false;
                        isBinding = false;
                        phoneNumber.setText("暂无");
                        bindingPhone.setText("绑定手机");

                    }
                }
                list.add(auther);

            }

            // No PHONE entry at all is treated the same as an unbound phone.
            if (!isExistPhone) {
                phoneNumber.setVisibility(View.VISIBLE);
                isRefresh = false;
                isBinding = false;
                phoneNumber.setText("暂无");
                bindingPhone.setText("绑定手机");
            }
            autherObject.setListAuther(list);
        } else {
            // On a non-"0" code autherObject keeps its previous value and the button switches to
            // reload mode.
            isRefresh = true;
            bindingPhone.setText("刷新");
            phoneNumber.setVisibility(View.VISIBLE);
            phoneNumber.setText("请重新刷新");
        }

    }

    /**
     * Runs off the main thread. It identifies the user by the login user's auth id, wrapped in a
     * SOAP property named "Credential" of type UserCredential, and assumes a logged-in user, as
     * initViewData checks before starting the query.
     */
    private Object callQueryAssociatedCredentials() throws IOException,
            XmlPullParserException {
        User loginUser = SessionManager.getLoginUser();

        UserCredential userCredential = new UserCredential(loginUser.getAuthId());
        PropertyInfo pi = new PropertyInfo();
        pi.setName("Credential");
        pi.setValue(userCredential);
        pi.setType(userCredential.getClass());
        return AuthenticationServiceWebservice.callQueryAssociatedCredentials(
                UserCredentialType.AUTH_ID, pi, UserCredential.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        if (v == bindingPhone) {
            // Reload mode takes precedence over the bind and unbind actions.
            if (isRefresh) {
                loadPhone();
            } else {
                //if true 解绑
                if (isBinding) {
                    unbinding();
                } else {
                    skipToBinding();
                }
            }
        } else if (v == modifyPass) {
            skipToModifyPass();
        } else if (v == myOrdersLayout) {
            skipToOrdersList();
        } else if (v == memberCenterLayout) {
            skipToMemberCenter();
        } else if (v == hauntLayout) {
            skipToHauntCinema();
        } else if (v == theThirdLayout) {
            skipToTheThirdManager();
        }
    }

    /**
     * The dialog is shown only while the activity is alive; the actual request runs from
     * dialogcallback.Positive.
     */
    private void unbinding() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AndroidUtil.showNormalDialog(getActivity(), "确定解绑手机号码？", "是", "否", dialogcallback);
        }
    }

    private void skipToBinding() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BindingPhoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_BIND);
    }

    private void skipToModifyPass() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ModifyPasswordActivity.class);
        startActivity(intent);
    }

    private void skipToOrdersList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyOrdersActivity.class);
        startActivity(intent);
    }

    private void skipToMemberCenter() {
        Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
        startActivity(intent);
    }

    private void skipToHauntCinema() {
        Intent intent = new Intent();
        // isBuy is true only when this fragment is hosted by UserCenterActivity.
        if (getActivity() instanceof UserCenterActivity) {
            intent.putExtra("isBuy", true);
        } else {
            intent.putExtra("isBuy", false);
        }
        intent.setClass(getActivity(), FavoriateCinemaActivity.class);
        startActivity(intent);
    }

    private void skipToTheThirdManager() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TheThirdManagerActivity.class);
        // autherObject may still be null here if no credential query has succeeded yet.
        intent.putExtra("autherObject", autherObject);
        startActivityForResult(intent, REQUEST_CODE_FOR_THIRD);
    }

    /**
     * Removes the first entry whose type text matches, then returns at once, so the iterator is
     * not advanced after the list has been changed. It does nothing when no query has succeeded.
     */
    private void remove(UserCredentialType type) {
        if (autherObject != null) {
            List<Auther> list = autherObject.getListAuther();
            Iterator<Auther> iterator = list.iterator();
            while (iterator.hasNext()) {
                Auther auther = iterator.next();
                if (type.toString().equals(auther.getType())) {
                    list.remove(auther);
                    autherObject.setListAuther(list);
                    return;
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; other result codes skip both the reload and the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_BIND: {
                    initViewData();
                    break;
                }
                case REQUEST_CODE_FOR_THIRD: {
                    // Cleared before the reload so a failed query doesn't leave the pre-change
                    // list in place.
                    autherObject = null;
                    initViewData();
                    break;
                }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCenterFragment");
    }
}
