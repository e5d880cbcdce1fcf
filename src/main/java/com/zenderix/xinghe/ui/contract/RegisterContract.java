package com.zenderix.xinghe.ui.contract;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;

public interface RegisterContract {
    interface View extends Contract.IView {
        void startCountCode();

        /**
         * The flag tells the view whether to go on to login after registering.
         */
        void registerSuccess(boolean shouldLogin);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Same signature as in LoginContract: the phone number first, then the country code.
         */
        public abstract void getVerifyCode(String userPhone, String countryCode);

        public abstract void register(String mobile, String verifyCode, String password);
    }
}
