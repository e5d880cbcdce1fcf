// What the Kotlin Android Extensions plugin generates for layout activity_register: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zenderix.xinghe.R

val Activity.tv_country_code: TextView
    get() = findViewById<TextView>(R.id.tv_country_code)!!

val Activity.et_phone: EditText
    get() = findViewById<EditText>(R.id.et_phone)!!

val Activity.et_psd: EditText
    get() = findViewById<EditText>(R.id.et_psd)!!

val Activity.tv_get_verify_num: TextView
    get() = findViewById<TextView>(R.id.tv_get_verify_num)!!
