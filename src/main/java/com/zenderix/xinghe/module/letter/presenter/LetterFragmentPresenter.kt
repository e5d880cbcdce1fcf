/*
 * Fetches the letter list and the unread-letter data for the letter screen and hands them to the
 * view. Both requests send an empty parameter map with App.TOKEN, compose AsyncCall and a destroy
 * binding, and report through HttpCallbackCompat. Each request closes the loading dialog in
 * onFinish and again on failure.
 */
package com.zenderix.xinghe.module.letter.presenter

import com.zenderix.xinghe.App
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.letter.bean.LetterBean
import com.zenderix.xinghe.module.letter.bean.UnReadLetterBean
import com.zenderix.xinghe.module.letter.contact.LetterFragmentContact
import com.zenderix.xinghe.rx.AsyncCall
import java.util.HashMap

class LetterFragmentPresenter : LetterFragmentContact.Presenter() {
    override fun loadLetterList() {
        val map = HashMap<String, Any>()
        HttpUtils.compat().getLetterList(map, App.TOKEN)
                .compose(AsyncCall())
                .compose(mView.bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<Any>(mView) {
                    override fun onSuccess(listMessage: Any, msg: String) {
                        // The payload is typed as Any and cast to MutableList<LetterBean>. Because of
                        // type erasure, the element types are not checked here.
                        listMessage as MutableList<LetterBean>
                        mView.setLetterList(listMessage)
                    }

                    // Failures show msg as an error toast, so the user sees why the list did not
                    // load.
                    override fun onFailure(throwable: Throwable?, msg: String) {
                        mView.dismissLoadingDialog()
                        mView.showErrorToast(msg)
                    }

                    override fun onFinish() {
                        mView.dismissLoadingDialog()
                    }
                })
    }


    override fun getUnReadLetter() {
        // A logged-out user triggers no request and no view call, so the view keeps whatever
        // unread state it already showed.
        if (!App.isLogin()) {
            return
        }
        val map = HashMap<String, Any>()
        // Unlike loadLetterList, this chain uses the presenter's own bindOnDestroy rather than the
        // view's.
        HttpUtils.compat().getUnReadLetter(map, App.TOKEN)
                .compose(AsyncCall())
                .compose(bindOnDestroy())
                .subscribe(object : HttpCallbackCompat<UnReadLetterBean>(mView) {
                    override fun onSuccess(t: UnReadLetterBean, msg: String) {
                        mView.loadUnReadLetter(t)
                    }

                    // A failure only closes the dialog and shows no toast, so a failed unread
                    // check does not interrupt the user.
                    override fun onFailure(throwable: Throwable?, msg: String?) {
                        mView.dismissLoadingDialog()
                    }

                    override fun onFinish() {
                        mView.dismissLoadingDialog()
                    }
                })
    }
}
