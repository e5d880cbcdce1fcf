/*
 * Drives the register screen. getVerifyCode requests a REGISTER SMS code and starts the view's
 * countdown on success. register submits the country code, phone and code, then treats the
 * returned user bundle the same way a login does. The session is built in App.user and saved as
 * the sole stored user, token, push, IM and RTM are started, and the login_in event is posted.
 * Last, the view learns the response's password flag. Both requests are tied to the presenter's
 * own bindOnDestroy rather than the view's.
 */
package com.zenderix.xinghe.ui.presenter;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.db.DaoManager;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.event.EventHelper;
import com.zenderix.xinghe.helper.RTMHelper;
import com.zenderix.xinghe.http.HttpCallbackCompat;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.BaseUserBean;
import com.zenderix.xinghe.module.bean.IMTokenInfo;
import com.zenderix.xinghe.module.bean.UserInfo;
import com.zenderix.xinghe.rx.AsyncCall;
import com.zenderix.xinghe.ui.contract.RegisterContract;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl extends RegisterContract.Presenter {

    @Override
    public void getVerifyCode(String phoneCode, String phoneNumber) {

        Map<String, Object> params = new HashMap<>();
        params.put("types", "REGISTER");
        params.put("phoneNumber", phoneNumber);
        params.put("phoneCode", phoneCode);
        // The number is sent under the key phoneNumber here but under mobilePhone in register.
        HttpUtils.compat().getRegisterMessageCode(params)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<Object>(mView) {
                    @Override
                    public void onFinish() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Object o, String msg) {
                        mView.showToast("验证码发送成功");
                        mView.startCountCode();
                    }

                    // Failures show the server's msg text rather than an exception message; with
                    // no onError override here, other errors are left to HttpCallbackCompat.
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        mView.showToast(msg);
                    }
                });
    }

    @Override
    public void register(String phoneCode, String mobilePhone, String code) {

        Map<String, Object> params = new HashMap<>();
        params.put("phoneCode", phoneCode);
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        HttpUtils.compat().registerAccount(params)
                .compose(new AsyncCall<>())
                .compose(bindOnDestroy())
                .subscribe(new HttpCallbackCompat<BaseUserBean>(mView) {
                    @Override
                    public void onFinish() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseUserBean baseUserBean, String msg) {
                        // The mapping is the same as at login: a new User replaces the session,
                        // and deleteAll before insertOrReplace leaves only this user stored.
                        App.user = new User();
                        IMTokenInfo tokenInfo = baseUserBean.getImToken();
                        UserInfo userInfo = baseUserBean.getUser();
                        App.user.setToken(baseUserBean.getToken());
                        App.user.setIMToken(tokenInfo.getToken());
                        App.user.setImUserId(tokenInfo.getUserId());
                        App.user.setId(userInfo.getId());
                        App.user.setUserMark(userInfo.getUserMark());
                        App.user.setPhoneNumber(userInfo.getPhoneNumber());
                        App.user.setNickname(userInfo.getNickname());
                        App.user.setHeadImg(userInfo.getHeadImg());
                        App.user.setSex(userInfo.getSex());
                        App.user.setRoleType(userInfo.getRoleType());
                        App.user.setStatus(userInfo.getStatus());
                        DaoManager.getInstance().getUserDao().deleteAll();
                        DaoManager.getInstance().getUserDao().insertOrReplace(App.user);
                        // Here initToken runs before connectIM, the reverse of the login order;
                        // push registration follows as at login.
                        App.initToken();
                        App.registerUserPush();

                        App.connectIM(tokenInfo.getToken());
                        //登录声网
                        String rtToken=baseUserBean.getAgoraRtmToken();
                        String uid=baseUserBean.getAgoraUid();
                        // This block reads mView without a null check, so it relies on the view
                        // still being present when the response arrives.
                        RTMHelper.Companion.getHelper(mView.getContext()).login(rtToken,uid);
                        mView.dismissLoadingDialog();
                        mView.showToast("登录成功");
                        EventHelper.postByTag("login_in");
                        // This call comes last, after the login_in event, and passes the
                        // response's isNeedShowPwd flag so the view can choose its next step.
                        mView.registerSuccess(baseUserBean.isNeedShowPwd());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissLoadingDialog();
                        mView.showErrorToast(e.getMessage());
                    }
                });
    }
}
