/*
 * Lets the user pick a phone country code from a list loaded from the PhoneCode.json asset, then
 * returns the chosen code to the caller through the activity result under CODE. One source list
 * mixes String index headers with CountryCodeEntry rows. The adapter sends each item to the
 * strategy bound to its class, and StickyDecoration receives both view types. A tap on a row
 * reaches onItemClick through the listener registered on countryCodeStrategy.
 */
package com.zenderix.xinghe.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.zenderix.xinghe.R
import com.zenderix.xinghe.base.BaseActivity
import com.zenderix.xinghe.ui.adapter.CountryCodeIndexStrategy
import com.zenderix.xinghe.ui.adapter.CountryCodeStrategy
import com.zenderix.xinghe.ui.bean.CountryCodeEntry
import com.zenderix.xinghe.utils.DensityUtil
import com.zenderix.xinghe.widget.recycler.StickyDecoration
import com.zenderix.xinghe.widget.recycler.adapter.FasterAdapter
import com.zenderix.xinghe.widget.recycler.adapter.Strategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import kotlinx.android.synthetic.main.activity_select_country_code.*

import java.io.IOException
import java.io.InputStreamReader

/**
 * 选择手机号前编码
 */

class SelectCountryCodeActivity : BaseActivity(), Strategy.OnItemEntryClickListener<CountryCodeEntry> {

    companion object {

        /**
         * Extra key that holds the selected code in the result Intent.
         */
        const val CODE = "code"
    }


    private lateinit var countryCodeIndexStrategy: CountryCodeIndexStrategy
    private lateinit var countryCodeStrategy: CountryCodeStrategy
    /**
     * Nullable, but it is built in onContentViewSet before initData runs, and initData relies on
     * that through !!.
     */
    private var adapter: FasterAdapter<Any>? = null

    override fun onContentViewSet(savedInstanceState: Bundle?) {
        recycler_content.setHasFixedSize(true)
        recycler_content.layoutManager = LinearLayoutManager(this)

        countryCodeIndexStrategy = CountryCodeIndexStrategy()
        countryCodeStrategy = CountryCodeStrategy()
        countryCodeStrategy.setOnItemEntryClickListener(this)

        // Items are routed by class: Strings go to the index strategy and CountryCodeEntry objects
        // go to the code strategy.
        adapter = FasterAdapter.Builder<Any>()
            .emptyEnabled(false)
            .loadMoreEnabled(false)
            .bind(String::class.java, countryCodeIndexStrategy)
            .bind(CountryCodeEntry::class.java, countryCodeStrategy)
            .build()
        recycler_content.adapter = adapter
        recycler_content.addItemDecoration(
            StickyDecoration(
                countryCodeIndexStrategy.itemViewType,
                countryCodeStrategy.itemViewType,
                DensityUtil.DP_THIN,
                ContextCompat.getColor(this, R.color.dark_eaeaea)
            )
        )
        initData()
    }

    /**
     * Builds a flat list in which each index header comes before its entries.
     */
    private fun initData() {
        val countryCodeEntries = ArrayList<Any>()
        try {
            val jsonReader = JsonReader(InputStreamReader(assets.open("PhoneCode.json")))
            val gson = Gson()
            val type = object : TypeToken<List<CountryCodeEntry?>?>() {}.type
            val countryCodeEntryList: List<CountryCodeEntry> = jsonReader.use { gson.fromJson(it, type) }
            for (countryCodeEntry in countryCodeEntryList) {
                // The contains check covers the whole list, so a header is added only the first
                // time an index appears. For indexes A, A, B the list becomes A, e1, e2, B, e3. An
                // index that appears again after a different one gets no second header.
                if (!countryCodeEntries.contains(countryCodeEntry.index)) {
                    countryCodeEntries.add(countryCodeEntry.index)
                }
                countryCodeEntries.add(countryCodeEntry)
            }
        } catch (e: IOException) {
            // After a read failure the adapter still receives whatever was collected, which may be
            // an empty list.
            e.printStackTrace()
        }
        adapter!!.setSourceData(countryCodeEntries)
    }

    override fun onItemClick(data: CountryCodeEntry) {
        // Returns the tapped entry's code with RESULT_OK, and finish hands control back to the
        // caller.
        setResult(Activity.RESULT_OK, Intent().putExtra(CODE, data.code))
        finish()
    }

    override fun layoutId(): Int = R.layout.activity_select_country_code

}
