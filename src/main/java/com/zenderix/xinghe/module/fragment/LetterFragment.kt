/*
 * Shows the signed-in user's letters as a column of tappable text rows and posts the unread count
 * for the tab's badge. onViewCreated calls refresh, which asks the presenter for the unread count.
 * The presenter answers in loadUnReadLetter, which posts the sum and then asks for the letter
 * list. The list comes back in setLetterList. Events rerun the same chain on sign-in, clear the
 * rows on sign-out and open a letter by its position.
 */
package com.zenderix.xinghe.module.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPFragment
import com.zenderix.xinghe.event.Event
import com.zenderix.xinghe.event.EventHelper
import com.zenderix.xinghe.module.letter.bean.LetterBean
import com.zenderix.xinghe.module.letter.bean.UnReadLetterBean
import com.zenderix.xinghe.module.letter.contact.LetterFragmentContact
import com.zenderix.xinghe.module.letter.presenter.LetterFragmentPresenter
import com.zenderix.xinghe.ui.activity.LetterDetailActivity
import com.zenderix.xinghe.ui.activity.LoginActivity
import com.zenderix.xinghe.ui.activity.SendLetterActivity

/**
 * 信件: today's letters (a tap reads them from that one on), writing a letter (ll_write), and the unread count for
 * the tab's badge. The letters need a signed-in user.
 */
class LetterFragment : MVPFragment<LetterFragmentPresenter>(), LetterFragmentContact.View {

    override fun layoutId(): Int = R.layout.fragment_letter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /** The unread count first: loading today's letters reads them. */
    private fun refresh() {
        if (App.isLogin()) {
            mPresenter.getUnReadLetter()
        }
    }

    fun onClick(view: View) {
        if (view.id == R.id.ll_write) {
            // Without a signed-in user, the write button opens the login screen instead of the
            // compose screen.
            if (App.isLogin()) SendLetterActivity.startSelf(activity) else LoginActivity.startSelf(activity)
        }
    }

    override fun setLetterList(listMessage: MutableList<LetterBean>) {
        // Once the view is gone, a late answer from the presenter is dropped here.
        val letters = view?.findViewById<LinearLayout>(R.id.ll_letters) ?: return
        // Clearing first makes each load replace the rows instead of adding to them.
        letters.removeAllViews()
        // This is 16 dp in pixels: at density 2.0 it is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        listMessage.forEachIndexed { index, letter ->
            val row = TextView(requireContext())
            row.text = letter.title
            row.textSize = 16f
            row.setPadding(padding, padding, padding, padding)
            // The row passes its position in listMessage, not an id.
            row.setOnClickListener { LetterDetailActivity.start(requireActivity(), index) }
            letters.addView(row)
        }
    }

    override fun loadUnReadLetter(unReadLetterInfo: UnReadLetterBean) {
        // The badge gets both counts added together: 2 in the inbox and 3 love letters post 5.
        EventHelper.post("update_leeter_number", unReadLetterInfo.inBoxUnreadCount + unReadLetterInfo.loveUnreadCount)
        mPresenter.loadLetterList()
    }

    override fun onEventReceived(event: Event<*>) {
        // A page_letter_detail body must be an Int position. Sign-in reloads through refresh, and
        // sign-out empties the rows.
        when (event.tag) {
            "page_letter_detail" -> activity?.let { LetterDetailActivity.start(it, event.body as Int) }
            "login_in" -> refresh()
            "login_out" -> view?.findViewById<LinearLayout>(R.id.ll_letters)?.removeAllViews()
        }
    }
}
