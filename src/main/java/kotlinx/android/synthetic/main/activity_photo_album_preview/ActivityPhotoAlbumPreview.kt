// What the Kotlin Android Extensions plugin generates for layout activity_photo_album_preview: one view accessor per id
// that the code uses, found in the activity's content view. It throws if the view is not there.
package kotlinx.android.synthetic.main.activity_photo_album_preview

import android.app.Activity
import android.support.v4.view.ViewPager
import com.zenderix.xinghe.R

val Activity.viewpager: ViewPager
    get() = findViewById<ViewPager>(R.id.viewpager)!!
