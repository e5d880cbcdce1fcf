/*
 * Pairs the home screen's view interface with an abstract presenter base that is typed to that
 * view.
 */
package com.zenderix.xinghe.module.home.contact

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Contract

interface HomeContact {
    interface View: Contract.IView {

    }
    abstract class Presenter:BasePresenter<View>(){

    }

}
