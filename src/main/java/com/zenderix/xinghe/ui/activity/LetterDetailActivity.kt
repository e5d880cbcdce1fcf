/*
 * Shows letters as a stack of cards that can be swiped away, opening on the letter whose position
 * was passed to start. On creation the presenter loads the list and answers through setLetterList,
 * which moves the chosen letter to the front and hands the list to initCardList. initCardList
 * gives one CardSetting to the touch callback and to the layout manager, so both use the same
 * directions, scale and swipe listener. After each card is swiped out, the adapter is rebuilt from
 * the callback's list and the header name follows that list's first letter.
 */
package com.zenderix.xinghe.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.MVPActivity
import com.zenderix.xinghe.cardlib.CardLayoutManager
import com.zenderix.xinghe.cardlib.CardSetting
import com.zenderix.xinghe.cardlib.CardTouchHelperCallback
import com.zenderix.xinghe.cardlib.OnSwipeCardListener
import com.zenderix.xinghe.cardlib.utils.ReItemTouchHelper
import com.zenderix.xinghe.module.letter.bean.LetterBean
import com.zenderix.xinghe.module.letter.bean.UnReadLetterBean
import com.zenderix.xinghe.module.letter.contact.LetterFragmentContact
import com.zenderix.xinghe.module.letter.dialog.LetterSlideTipDialog
import com.zenderix.xinghe.module.letter.presenter.LetterFragmentPresenter
import com.zenderix.xinghe.ui.adapter.LetterDetailStrategy
import com.zenderix.xinghe.utils.SharedPreferenceUtils
import com.zenderix.xinghe.widget.recycler.RecyclerUtils
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter
import com.blankj.utilcode.util.ThreadUtils

class LetterDetailActivity : MVPActivity<LetterFragmentPresenter>(), LetterFragmentContact.View {
    private var adapter: FasterAdapter<LetterBean>? = null
    private var letterDialog: LetterSlideTipDialog? = null
    private val rv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_letter) }
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    private lateinit var helperCallback: CardTouchHelperCallback<LetterBean>
    /**
     * Read once, on first access; when the extra is missing the value is 0, so the first letter
     * leads.
     */
    private val letterIndex: Int by lazy { intent.getIntExtra("letter_index", 0) }

    companion object {
        fun start(fromAct: Activity, index: Int) {
            val intent = Intent(fromAct, LetterDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("letter_index", index)
            fromAct.startActivity(intent)
            // This must follow startActivity so that the slide animations apply to this launch.
            fromAct.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // The card list is built only when the presenter answers through setLetterList, not here.
        mPresenter.loadLetterList()
    }

    private fun initCardList(dataList: MutableList<LetterBean>) {
        val setting = object : CardSetting() {
            override fun getStackDirection(): Int {
                return 16
            }

            // 4(左) | 8(右)
            override fun getSwipeDirection(): Int {
                return 12
            }

            override fun getCardScale(): Float {
                return 0.02f
            }
        }
        setting.swipeListener = object : OnSwipeCardListener<LetterBean> {

            // 方向: 1 上, 2 下, 4 左, 8 右
            override fun onSwiping(viewHolder: RecyclerView.ViewHolder, dx: Float, dy: Float, direction: Int) {
                when (direction) {
                    ReItemTouchHelper.UP -> Log.e("aaa", "swiping direction=up")
                    ReItemTouchHelper.DOWN -> Log.e("aaa", "swiping direction=down")
                    ReItemTouchHelper.LEFT -> Log.e("aaa", "swiping direction=left")
                    ReItemTouchHelper.RIGHT -> Log.e("aaa", "swiping direction=right")
                }
            }

            override fun onSwipedClear() {
            }

            // Rebuilds the adapter from helperCallback's list, not from the list first passed in,
            // so that list's contents after the swipe decide what is shown and its first entry
            // names the header.
            override fun onSwipedOut(viewHolder: RecyclerView.ViewHolder, bean: LetterBean?, direction: Int) {
                val list = helperCallback.getDataList()
                RecyclerUtils.processRefresh(list, LetterDetailStrategy(), adapter!!)
                val user = list[0].user
                tvName.text = if (user == null) "匿名用户" else user.nickname
            }
        }
        // The same setting object goes to the callback and to the layout manager. The touch helper
        // must be built before CardLayoutManager, because the layout manager takes it as an
        // argument.
        helperCallback = CardTouchHelperCallback(rv, dataList, setting)
        val touchHelper = ReItemTouchHelper(helperCallback)
        val layoutManager = CardLayoutManager(touchHelper, setting)
        rv.layoutManager = layoutManager
        adapter = FasterAdapter.Builder<LetterBean>().build()
        rv.adapter = adapter
        RecyclerUtils.processRefresh(dataList, LetterDetailStrategy(), adapter!!)
        // dataList must not be empty, because its first item fills the header; a letter with no
        // user falls back to the anonymous-user label.
        val user = dataList[0].user
        tvName.text = if (user == null) "匿名用户" else user.nickname
    }

    // 将letterIndex对应的数据放到第一个位置 然后初始化
    override fun setLetterList(listMessage: MutableList<LetterBean>) {
        // For letters [A, B, C, D] and letterIndex 2, the new list is [C, A, B, D]. letterIndex
        // must lie within listMessage's bounds.
        val list = ArrayList<LetterBean>()
        list.add(listMessage[letterIndex])
        listMessage.forEachIndexed { index, letterBean ->
            if (index != letterIndex) {
                list.add(letterBean)
            }
        }
        initCardList(list)
        // The tip shows only while the preference is missing or true. It is set to false before
        // the dialog is shown, so later visits skip it even if this one ends early. The dialog
        // closes itself after 2000 ms.
        if (SharedPreferenceUtils.getBoolean("first_read_letter", true)) {
            letterDialog = LetterSlideTipDialog(this@LetterDetailActivity)
            SharedPreferenceUtils.putBoolean("first_read_letter", false)
            letterDialog?.show()
            ThreadUtils.getMainHandler().postDelayed({
                letterDialog?.dismiss()
            }, 2000)
        }
    }

    override fun loadUnReadLetter(unReadLetterInfo: UnReadLetterBean) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_letter_detail
    }

    override fun onDestroy() {
        // Closes a tip that is still open if the screen goes away before the delayed dismiss runs.
        // Once the field is null, the delayed lambda does nothing.
        letterDialog?.dismiss()
        letterDialog = null
        super.onDestroy()
    }
}
