/*
 * Binds one sign-in reward row. It labels the row by its list position, then shows either a gift
 * icon or a reward description, depending on the reward type.
 */
package com.zenderix.xinghe.module.letter.adapter

import android.view.View
import com.zenderix.xinghe.R
import com.zenderix.xinghe.module.letter.bean.SignBean
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder
import com.zenderix.xinghe.widget.recycler.adapter.Strategy

class SignStrategy : Strategy<SignBean>() {
    override fun onBindViewHolder(holder: FasterHolder, data: SignBean) {
        holder.setText(R.id.tv_day, setDay(holder.listPosition))
        // Reward type 0 shows only the gift icon; any other value hides the icon and fills the
        // number container with rewardDesc.
        if (data.rewardType == 0) {
            holder.setVisibility(R.id.img_gift, View.VISIBLE)
            holder.setVisibility(R.id.ll_number_container, View.GONE)
        } else {
            holder.setVisibility(R.id.img_gift, View.GONE)
            holder.setVisibility(R.id.ll_number_container, View.VISIBLE)
            holder.setText(R.id.tv_number,data.rewardDesc)
        }

    }

    /**
     * Positions 0 to 4 get the day-one to day-five labels, and every other position, including
     * negatives, falls to the day-six label.
     */
    private fun setDay(position: Int): String {
        return when (position) {
            0 -> "第一天"
            1 -> "第二天"
            2 -> "第三天"
            3 -> "第四天"
            4 -> "第五天"
            else -> "第六天"

        }
    }

    override fun layoutId(): Int {
        return R.layout.item_layout_sign
    }
}
