// What the Kotlin Android Extensions plugin generates for layout activity_main: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.TextView
import com.zenderix.xinghe.R

val Activity.tv_home: TextView
    get() = findViewById<TextView>(R.id.tv_home)!!

val Activity.tv_consult: TextView
    get() = findViewById<TextView>(R.id.tv_consult)!!

val Activity.tv_letter: TextView
    get() = findViewById<TextView>(R.id.tv_letter)!!

val Activity.tv_message: TextView
    get() = findViewById<TextView>(R.id.tv_message)!!

val Activity.tv_mine: TextView
    get() = findViewById<TextView>(R.id.tv_mine)!!

val Activity.viewRed: TextView
    get() = findViewById<TextView>(R.id.viewRed)!!

val Activity.viewRedHome: TextView
    get() = findViewById<TextView>(R.id.viewRedHome)!!

val Activity.viewRedConsult: TextView
    get() = findViewById<TextView>(R.id.viewRedConsult)!!

val Activity.viewRedLetter: TextView
    get() = findViewById<TextView>(R.id.viewRedLetter)!!

val Activity.viewRedMine: TextView
    get() = findViewById<TextView>(R.id.viewRedMine)!!
