/*
 * Defines the password-setting pair: the presenter's setPassword takes the new password, and the
 * view is told through setPasswordSuccess.
 */
package com.zenderix.xinghe.ui.contract

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Contract

interface SetPassWordContact {

    interface View : Contract.IView {
        fun setPasswordSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun setPassword(password: String)
    }


}
