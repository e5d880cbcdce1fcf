/*
 * Defines the contract between a presenter that fetches customer info into a callback and a view
 * based on Contract.IView.
 */
package com.zenderix.xinghe.module.consult.contact

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Callback
import com.zenderix.xinghe.base.Contract
import com.zenderix.xinghe.module.consult.bean.CustomerInfoBean

interface ConsultContact {

	abstract class Presenter: BasePresenter<View>(){
		abstract fun getCustomerInfo(callback: Callback<CustomerInfoBean>)
	}

	interface View: Contract.IView{

	}
}
