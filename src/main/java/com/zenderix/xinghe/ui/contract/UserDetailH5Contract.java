/*
 * Pairs an empty user-detail view with a presenter that turns follow on or off for a user id.
 */
package com.zenderix.xinghe.ui.contract;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;

public interface UserDetailH5Contract {

    interface View extends Contract.IView {

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void switchFollow(long userId, boolean want);

    }

}
