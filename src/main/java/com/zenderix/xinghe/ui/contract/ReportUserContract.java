/*
 * Pairs a view told of a successful report with a presenter that reports a user with text content
 * and an image string.
 */
package com.zenderix.xinghe.ui.contract;

import com.zenderix.xinghe.base.BasePresenter;
import com.zenderix.xinghe.base.Contract;

public interface ReportUserContract {

    interface View extends Contract.IView {
        void onReportSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void report(String userId, String content, String imgs);

    }

}
