/*
 * A concrete home presenter that takes all of its behaviour from the contract's abstract
 * presenter.
 */
package com.zenderix.xinghe.module.home.presenter

import com.zenderix.xinghe.module.home.contact.HomeContact

class HomePresenter : HomeContact.Presenter() {


}
