/*
 * Shows a full-screen popup with a search box, and each edit to the box asks the server for
 * recommended strings to list below it. Typed text goes from the TextWatcher to search, and its
 * response refreshes mAdapter. Tapping a row hands that string to onSelect and closes the popup.
 * The popup and its views are built once in the constructor, so show can be called again on the
 * same instance.
 */
package com.zenderix.xinghe.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.PopupWindow
import com.zenderix.xinghe.R
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.ui.adapter.SearchStrategy
import com.zenderix.xinghe.utils.SoftKeyboardUtils
import com.zenderix.xinghe.widget.recycler.RecyclerUtils
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter
import com.blankj.utilcode.util.ThreadUtils

class SearchPopup(private val context: Context) : FasterAdapter.OnItemClickListener {

    private val mPopup: PopupWindow
    private lateinit var mAdapter: FasterAdapter<String>
    private lateinit var etSearch: EditText
    var onSelect: ((String) -> Unit)? = null // item选中回调

    private val searchStrategy: SearchStrategy by lazy {
        SearchStrategy()
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_search_pop, null, false)
        initView(contentView)
        // initView runs before mPopup is assigned, which works because the cancel listener reads
        // mPopup only when clicked. Focusable is true so the EditText can take keyboard input, and
        // with clipping off the window may extend past the screen edges.
        mPopup = PopupWindow(contentView, MATCH_PARENT, MATCH_PARENT, true)
        mPopup.isClippingEnabled = false
    }

    private fun initView(contentView: View) {
        contentView.findViewById<View>(io.rong.callkit.R.id.tv_cancel).setOnClickListener { mPopup.dismiss() }
        etSearch = contentView.findViewById(R.id.et_search)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on every change, including when the text is cleared to empty, so each
            // keystroke starts its own request.
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        val rv = contentView.findViewById<RecyclerView>(R.id.rv)
        mAdapter = FasterAdapter.Builder<String>().itemClickListener(this).build()
        rv.adapter = mAdapter
    }

    fun show(parent: View) {
        mPopup.showAtLocation(parent, Gravity.TOP, 0, 0)
        // The keyboard is requested 100 ms after the popup is shown, rather than in the same call.
        ThreadUtils.getMainHandler().postDelayed({
            showInputTips(etSearch)
        }, 100)
    }

    private fun showInputTips(etText: EditText) {
        SoftKeyboardUtils.showSoftKeyboard(etText, true)
    }

    /**
     * listPosition indexes the list last loaded through processRefresh. onSelect is optional, and
     * the popup closes either way.
     */
    override fun onItemClick(adapter: FasterAdapter<*>?, view: View?, listPosition: Int) {
        val text = mAdapter.getListItem(listPosition)
        onSelect?.invoke(text)
        mPopup.dismiss()
    }

    private fun search(keyword: String) {
        HttpUtils.compat().searchRecommend(keyword)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<List<String>>() {
                    override fun onSuccess(data: List<String>?, msg: String?) {
                        // data may be null. searchStrategy decides how the returned strings are
                        // bound to rows. An answer for text that has since changed is dropped.
                        if (keyword == etSearch.text.toString()) RecyclerUtils.processRefresh(data, searchStrategy, mAdapter)
                    }

                    // Only onSuccess changes the list, and nothing more runs when the request
                    // ends.
                    override fun onFinish() {
                    }
                })
    }
}
