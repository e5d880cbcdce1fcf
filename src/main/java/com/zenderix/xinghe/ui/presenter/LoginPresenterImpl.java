/*
 * Drives the login screen. login sends either a password or an SMS-code login request. On success
 * it turns the returned user bundle into the in-memory session in App.user, saves it as the only
 * stored user, starts IM, token, push and RTM setup, and then posts a login event. getVerifyCode
 * asks the server for a login SMS code and tells the view to update its verify button. Both
 * requests run through the same AsyncCall and bindOnDestroy chain and report back to mView through
 * HttpCallbackCompat.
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
import com.zenderix.xinghe.ui.contract.LoginContract;
import com.zenderix.xinghe.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImpl extends LoginContract.Presenter {

    @Override
    public void login(String mobilePhone, String code, String password, String nationCode) {
        // The connectivity check runs before any request, so an offline tap only shows a toast and
        // sends nothing.
        if (!NetworkUtils.isConnected()) {
            mView.showToast("请检查你的网络");
            return;
        }
        (code == null ? HttpUtils.compat().login(mobilePhone, password, nationCode) : HttpUtils.compat().loginBySmsCode(mobilePhone, code, nationCode))
                .compose(new AsyncCall<>())
                .compose(mView.bindOnDestroy())
                .subscribe(new HttpCallbackCompat<BaseUserBean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        // The error path closes the dialog itself and shows the exception message
                        // as the toast text.
                        mView.dismissLoadingDialog();
                        mView.showToast(e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseUserBean baseUserBean, String msg) {
                        if (mView != null) {
                            // A fresh User replaces any earlier session object, so fields not set
                            // below keep the entity defaults instead of carrying over from a
                            // previous login.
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
                            // All stored users are deleted before the insert, so at most one user
                            // row remains: the one now in App.user.
                            DaoManager.getInstance().getUserDao().deleteAll();
                            DaoManager.getInstance().getUserDao().insertOrReplace(App.user);

                            // IM connection, token setup and push registration run only after
                            // App.user has been filled and saved.
                            App.connectIM(tokenInfo.getToken());
                            App.initToken();
                            App.registerUserPush();
                            //登录声网
                            String rtToken=baseUserBean.getAgoraRtmToken();
                            String uid=baseUserBean.getAgoraUid();
                            // The RTM login uses the view's context and the token and uid from
                            // this same response; its outcome is not checked before the success
                            // toast.
                            RTMHelper.Companion.getHelper(mView.getContext()).login(rtToken,uid);
                            mView.dismissLoadingDialog();
                            mView.showToast("登录成功");
                            // The login_in tag is posted last, after storage and connections are
                            // set up, so its listeners see a complete session.
                            EventHelper.postByTag("login_in");
                        }
                    }
                });
    }

    @Override
    public void getVerifyCode(String mobilePhone, String nationCode) {

        Map<String, Object> params = new HashMap<>();
        // The server gets types LOGIN together with reg true, while the register flow sends types
        // REGISTER without reg.
        params.put("types", "LOGIN");
        params.put("phoneNumber", mobilePhone);
        params.put("phoneCode", nationCode);
        params.put("reg", true);
        HttpUtils.compat().getLoginCode(params)
                .compose(new AsyncCall<>())
                .compose(mView.bindOnDestroy())
                .subscribe(new HttpCallbackCompat<Object>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        // This guard makes a late error do nothing once the view is gone.
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            mView.showErrorToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Object o, String msg) {
                        // On success the verify button changes only while the view is still
                        // present.
                        if (mView != null) {
                            mView.updateVerifyBtn();
                        }
                    }
                });
    }
}
