package com.zenderix.xinghe.ui.contract;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;

public interface RegisterContract {
    interface View extends Contract.IView {
        void startCountCode();

        /**
         * The flag tells the view whether to show the set-password step after registering.
         */
        void registerSuccess(boolean needShowPwd);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Unlike LoginContract: the country code first, then the phone number.
         */
        public abstract void getVerifyCode(String phoneCode, String phoneNumber);

        public abstract void register(String phoneCode, String mobilePhone, String code);
    }
}
