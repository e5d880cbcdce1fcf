/*
 * Defines the view and presenter contract for a conversation screen. The presenter fetches
 * customer info through a callback and saves a user remark, and the view then receives the saved
 * remark.
 */
package com.zenderix.xinghe.module.message.contacts

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.base.Contract
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean

interface ConversationContact {

    interface View : Contract.IView {
        fun setRemark(remark: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCustomerInfo(callback: Callback<CustomerInfoBean>)

        abstract fun setUserRemark(remark: String, userId: String)
    }
}
