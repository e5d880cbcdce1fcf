package com.zenderix.xinghe.ui.contract;

import android.content.Context;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;
import com.zenderix.xinghe.module.bean.LatestVersionBean;
import com.zenderix.xinghe.module.message.bean.MessageBean;

public interface MainContract {

    interface View extends Contract.IView {

        void loadUserInfo(MessageBean user);

        /**
         * Receives the latest version info when an update is required.
         */
        void onRequireUpdate(LatestVersionBean latestApp);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void checkUpdate(Context context);
        /**
         * rongInfo takes the IM user id (the user's mark), and the view gets its result through loadUserInfo.
         */
        public abstract void rongInfo(String userId);
    }

}
