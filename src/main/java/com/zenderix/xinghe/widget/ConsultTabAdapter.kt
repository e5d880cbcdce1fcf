/*
 * Supplies a MagicIndicator CommonNavigator with one colored text tab for each entry of titles and
 * a short rounded line under the selected tab. The navigator asks getCount for the number of tabs,
 * then calls getTitleView for each index and getIndicator for the line. A tab click is only
 * reported through onTabSelect with its index.
 */
package com.zenderix.xinghe.widget

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ConsultTabAdapter(var titles: List<String>, private val onTabSelect: (Int) -> Unit) : CommonNavigatorAdapter() {

    /**
     * These colors are spread into setColors below. With one entry, the line keeps that color on
     * every tab.
     */
    private var colorList: Array<Int>? = arrayOf(Color.parseColor("#DCAD5C"))

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = ColorTransitionPagerTitleView(context)
        title.normalColor = Color.parseColor("#505B6E")
        title.selectedColor = Color.parseColor("#232833")
        title.text = titles[index]
        title.textSize = 18f
        // A click only reports the index. The caller must move the pager or navigator for this tab
        // to become selected.
        title.setOnClickListener { onTabSelect(index) }
        return title
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context)
        // MODE_EXACTLY keeps the line at lineWidth (12dp) whatever the title's width.
        linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
        if (colorList != null) {
            linePagerIndicator.setColors(*colorList!!)
        } else {
            linePagerIndicator.setColors(Color.BLACK)
        }
        linePagerIndicator.lineWidth = SizeUtils.dp2px(12f).toFloat()
        linePagerIndicator.lineHeight = SizeUtils.dp2px(3f).toFloat()
        linePagerIndicator.roundRadius = SizeUtils.dp2px(2.5f).toFloat()
        return linePagerIndicator
    }

}
