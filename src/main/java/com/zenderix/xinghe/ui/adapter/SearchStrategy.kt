/*
 * Binds each search string into the tv_content text of an item_search row, taking the view id from
 * io.rong.imkit.R.
 */
package com.zenderix.xinghe.ui.adapter

import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder
import com.zenderix.xinghe.widget.recycler.adapter.Strategy
import io.rong.imkit.R

class SearchStrategy : Strategy<String>() {
    override fun layoutId(): Int {
        return com.zenderix.xinghe.R.layout.item_search
    }

    override fun onBindViewHolder(holder: FasterHolder, data: String) {
        holder.setText(R.id.tv_content,data)
    }
}
