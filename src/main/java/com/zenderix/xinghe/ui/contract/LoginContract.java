/*
 * Pairs a login view that refreshes its verify button with a presenter that requests a
 * verification code and logs in by phone, code, password and nation code.
 */
package com.zenderix.xinghe.ui.contract;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;

public interface LoginContract {

    interface View extends Contract.IView {
        void updateVerifyBtn();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getVerifyCode(String userPhone, String countryCode);
        public abstract void login(final String mobilePhone, final String code, final String password, String nationCode);
    }

}
