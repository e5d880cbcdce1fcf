// What the Kotlin Android Extensions plugin generates for layout activity_pwd_login: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_pwd_login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenderix.xinghe.R

val Activity.img_close: ImageView
    get() = findViewById<ImageView>(R.id.img_close)!!

val Activity.tv_country_code: TextView
    get() = findViewById<TextView>(R.id.tv_country_code)!!

val Activity.tv_check: TextView
    get() = findViewById<TextView>(R.id.tv_check)!!

val Activity.tv_code_login: TextView
    get() = findViewById<TextView>(R.id.tv_code_login)!!

val Activity.tv_forgot_pwd: TextView
    get() = findViewById<TextView>(R.id.tv_forgot_pwd)!!

val Activity.btn_login: TextView
    get() = findViewById<TextView>(R.id.btn_login)!!

val Activity.et_phone: EditText
    get() = findViewById<EditText>(R.id.et_phone)!!

val Activity.et_pwd: EditText
    get() = findViewById<EditText>(R.id.et_pwd)!!

val Activity.tv_user_protocol: TextView
    get() = findViewById<TextView>(R.id.tv_user_protocol)!!

val Activity.tv_protocol: TextView
    get() = findViewById<TextView>(R.id.tv_protocol)!!
