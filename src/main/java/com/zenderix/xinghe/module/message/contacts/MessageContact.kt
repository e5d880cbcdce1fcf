/*
 * Defines the view and presenter contract for the message list screen. The presenter loads
 * conversations and pushes them to the view as one list. It also fetches customer info for a
 * callback that the caller supplies.
 */
package com.zenderix.xinghe.module.message.contacts

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.base.Contract
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean
import com.zenderix.xinghe.module.message.bean.MessageBean

interface MessageContact {

    interface View : Contract.IView {
        fun setConversationList(listMessage: List<MessageBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadConversationList()
        abstract fun getCustomerInfo(callback: Callback<CustomerInfoBean>)
    }
}
