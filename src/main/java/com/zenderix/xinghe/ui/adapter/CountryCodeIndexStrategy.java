/*
 * Binds each section-index string into the item text view of the country-code index row layout.
 */
package com.zenderix.xinghe.ui.adapter;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder;
import com.zenderix.xinghe.widget.recycler.adapter.Strategy;

public class CountryCodeIndexStrategy extends Strategy<String> {
    public void onBindViewHolder(FasterHolder holder, String s) {
        holder.setText(R.id.item, s);
    }

    public int layoutId() {
        return R.layout.item_country_code_index;
    }
}
