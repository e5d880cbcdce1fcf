/*
 * Renders country-code rows as a title, a subtitle in parentheses and a zero-padded dial code.
 * Taps on a row go to an optional listener together with the entry at the row's current list
 * position.
 */
package com.zenderix.xinghe.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.ui.bean.CountryCodeEntry;
import com.zenderix.xinghe.widget.recycler.adapter.FasterHolder;
import com.zenderix.xinghe.widget.recycler.adapter.Strategy;

public class CountryCodeStrategy extends Strategy<CountryCodeEntry> {

    /**
     * Optional; when it is unset, taps on a row do nothing.
     */
    private Strategy.OnItemEntryClickListener<CountryCodeEntry> onItemEntryClickListener;

    @Override
    public FasterHolder onCreateHolder(ViewGroup parent) {
        // The click listener is attached once, when the holder is created. It resolves the entry
        // at click time through getListPosition, so recycled holders report their current item.
        return new FasterHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutId(), parent, false)) {
            protected void onCreate(View itemView) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (CountryCodeStrategy.this.onItemEntryClickListener != null) {
                            CountryCodeStrategy.this.onItemEntryClickListener.onItemClick((CountryCodeEntry) getAdapter().getListItem(getListPosition()));
                        }

                    }
                });
            }
        };
    }

    /**
     * Codes under 10 get one leading zero: a code of 1 shows "01", while 86 shows "86". Negative
     * codes would also take the padded branch.
     */
    public void onBindViewHolder(FasterHolder holder, CountryCodeEntry countryCodeEntry) {
        holder.setText(R.id.title, countryCodeEntry.getTitle())
                .setText(R.id.sub_title, "(" + countryCodeEntry.getSubTitle() + ")")
                .setText(R.id.code, countryCodeEntry.getCode() < 10 ? "0" + countryCodeEntry.getCode() : Integer.toString(countryCodeEntry.getCode()));
    }

    public void setOnItemEntryClickListener(Strategy.OnItemEntryClickListener<CountryCodeEntry> onItemEntryClickListener) {
        this.onItemEntryClickListener = onItemEntryClickListener;
    }

    public int layoutId() {
        return R.layout.item_country_code;
    }
}
