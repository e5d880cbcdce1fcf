// What the Kotlin Android Extensions plugin generates for layout dialog_sign: one view accessor per id
// that the code uses, found in the dialog's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.dialog_sign

import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zenderix.xinghe.R

val Dialog.recycler_content: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_content)!!

val Dialog.tv_time: TextView
    get() = findViewById<TextView>(R.id.tv_time)!!

val Dialog.tv_number: TextView
    get() = findViewById<TextView>(R.id.tv_number)!!
