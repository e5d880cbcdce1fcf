/*
 * Shows the sign-in rewards as a full-width bottom sheet. Setting the content builds a
 * three-column grid, then fetches the sign-in data over HTTP and fills six grid slots, plus an
 * optional seventh-day container, from the response. Tapping a slot with rewardType 0, or the
 * seventh-day view when the server list has exactly six entries, sends a sign request. A
 * successful sign fetches the data again so the grid redraws, and a failed one shows the server
 * message as a toast.
 */
package com.zenderix.xinghe.module.letter.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.zenderix.xinghe.App
import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseDialog
import com.zenderix.xinghe.http.HttpCallbackCompat
import com.zenderix.xinghe.http.HttpUtils
import com.zenderix.xinghe.module.letter.adapter.SignStrategy
import com.zenderix.xinghe.module.letter.bean.SignBaseBean
import com.zenderix.xinghe.module.letter.bean.SignBean
import com.zenderix.xinghe.rx.AsyncCall
import com.zenderix.xinghe.utils.DensityUtil
import com.zenderix.xinghe.utils.ScreenUtils
import com.zenderix.xinghe.utils.SpannableFactory
import com.zenderix.xinghe.widget.recycler.GridItemDecoration
import com.zenderix.xinghe.widget.recycler.RecyclerUtils
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter
import com.zenderix.xinghe.widget.toast.ToastManager
import kotlinx.android.synthetic.main.dialog_sign.*

class SignDialog(extraContext: Context, data: SignBaseBean?) : BaseDialog(extraContext), FasterAdapter.OnItemClickListener {
    // Holds the data passed to the constructor and is never updated by later fetches, so the
    // seventh-day click checks that first value.
    private var signInfo: SignBaseBean? = data
    lateinit var adapter:FasterAdapter<SignBean>
    lateinit var strategy: SignStrategy

    override fun onContentViewSet() {
        window.attributes.width = ScreenUtils.getScreenWidth()
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog)

        strategy = SignStrategy()

        recycler_content.setHasFixedSize(true)
        recycler_content.addItemDecoration(
                GridItemDecoration.Builder()
                        .margin(DensityUtil.DP_16, DensityUtil.DP_16)
                        .showLastDivider(true)
                        .divider(DensityUtil.DP_16)
                        .build())
        // Three columns and six slots give two rows of three.
        val manager = GridLayoutManager(context, 3)
        recycler_content.layoutManager = manager
        adapter = FasterAdapter.Builder<SignBean>()
                .itemClickListener(this)
                .build()
        recycler_content.adapter = adapter

        getBaseData()
    }

    // Called only after a successful fetch. It needs adapter and strategy, which onContentViewSet
    // sets before it starts that fetch.
    fun loadBaseData(signInfo: SignBaseBean){
        tv_time.text = "活动时间：${signInfo.start} ~ ${signInfo.end}"
        tv_number.text = SpannableFactory.create("已有")
                .append(signInfo.zenderix)
                .foregroundColor(ContextCompat.getColor(context, R.color.color_v2_F72D38))
                .append("颗杏仁核")
                .build()
        // Six default slots keep the grid at a fixed size whatever the server returns. An
        // untouched slot keeps rewardType 0 and so counts as not yet claimed.
        val list = ArrayList<SignBean>()
        list.add(SignBean())
        list.add(SignBean())
        list.add(SignBean())
        list.add(SignBean())
        list.add(SignBean())
        list.add(SignBean())
        if(signInfo.list.isNotEmpty()){
            val size = signInfo.list.size
            // Copies the fields into the existing slots instead of replacing them. With 3 server
            // entries, slots 0 to 2 are filled and 3 to 5 stay default. With 7 entries, the guard
            // skips index 6, which the seventh-day container handles below.
            for(i in 0 until size){
                if(list.size > i){
                    list[i].continueDays = signInfo.list[i].continueDays
                    list[i].rewardDesc = signInfo.list[i].rewardDesc
                    list[i].rewardType = signInfo.list[i].rewardType
                    list[i].rewardValue = signInfo.list[i].rewardValue
                }
            }
        }
        // A seventh entry drives the separate seventh-day container: rewardType 0 hides it,
        // otherwise the container shows its rewardDesc.
        if(signInfo.list.isNotEmpty() && signInfo.list.size == 7){
            try {
                val signBean = signInfo.list[6]
                if(signBean.rewardType == 0){
                    findViewById<View>(R.id.ll_seven_container).visibility = View.GONE
                }else{
                    findViewById<View>(R.id.ll_seven_container).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_seven_reward).text = signBean.rewardDesc
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // Pushes the six-item list to the adapter through the shared strategy.
        RecyclerUtils.processRefresh(list, strategy, adapter)
    }

    override fun layoutId(): Int {
        return R.layout.dialog_sign
    }

    // A six-entry list means the seventh-day reward has not come back yet. Any other size, an
    // empty list or null data does nothing here.
    fun onClick(view: View) {
        when (view.id) {
            R.id.img_dismiss -> { //关闭
                dismiss()
            }

            R.id.ll_seven_day -> {
                val signBean = signInfo
                if(signBean != null){
                    if(signBean.list.isNotEmpty()){
                        if(signBean.list.size == 6){//需要用户签到获取
                            sign()
                        }
                    }
                }
            }
        }
    }

    // Placeholder slots also have rewardType 0, so tapping a slot the server did not fill sends a
    // sign request too.
    override fun onItemClick(adapter: FasterAdapter<*>?, v: View?, listPosition: Int) {
        if(this.adapter.getListItem(listPosition).rewardType == 0){
            sign()
        }
    }

    // The request body is an empty map and only the token identifies the user. Errors are ignored,
    // so a failed fetch leaves the current grid as it is.
    private fun getBaseData(){
        val map = HashMap<String, Any>()
        HttpUtils.compat().getSignList(map, App.TOKEN)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<SignBaseBean>() {
                    override fun onSuccess(data: SignBaseBean, msg: String) {
                        loadBaseData(data)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onFinish() {
                    }
                })
    }

    // On success the data is fetched again rather than patched locally, so the grid and
    // seventh-day state always match the server after signing.
    private fun sign(){
        val map = HashMap<String, Any>()
        HttpUtils.compat().userSign(map, App.TOKEN)
                .compose(AsyncCall())
                .subscribe(object : HttpCallbackCompat<Any?>() {
                    override fun onSuccess(data: Any?, msg: String) {
                        getBaseData()
                    }

                    override fun onFailure(throwable: Throwable?, msg: String?) {
                        ToastManager.getInstance().show(msg)
                    }

                    override fun onFinish() {
                    }
                })
    }
}
