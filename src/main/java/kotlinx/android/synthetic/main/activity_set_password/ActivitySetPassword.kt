// What the Kotlin Android Extensions plugin generates for layout activity_set_password: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_set_password

import android.app.Activity
import android.widget.EditText
import com.zenderix.xinghe.R

val Activity.et_psd: EditText
    get() = findViewById<EditText>(R.id.et_psd)!!

val Activity.et_psd_more: EditText
    get() = findViewById<EditText>(R.id.et_psd_more)!!
