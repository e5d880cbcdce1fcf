/*
 * Defines the letter screen contract: presenter calls to load the letter list and unread counts,
 * each answered by a matching view callback.
 */
package com.zenderix.xinghe.module.letter.contact

import com.zenderix.xinghe.base.BasePresenter
import com.zenderix.xinghe.base.Contract
import com.zenderix.xinghe.module.letter.bean.LetterBean
import com.zenderix.xinghe.module.letter.bean.UnReadLetterBean

interface LetterFragmentContact {
    interface View : Contract.IView {

        fun setLetterList(listMessage: MutableList<LetterBean>)

        fun loadUnReadLetter(unReadLetterInfo: UnReadLetterBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadLetterList()

        abstract fun getUnReadLetter()
    }
}
