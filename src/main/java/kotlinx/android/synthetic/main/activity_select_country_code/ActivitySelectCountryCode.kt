// What the Kotlin Android Extensions plugin generates for layout activity_select_country_code: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_select_country_code

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.zenderix.xinghe.R

val Activity.recycler_content: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_content)!!
