/*
 * A TextView that replaces any typeface set through setTypeface(Typeface, int) with one font
 * loaded from the app's assets.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PFMTextView extends TextView {

  public PFMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public PFMTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PFMTextView(Context context) {
    super(context);
  }

  @Override public void setTypeface(Typeface tf, int style) {
    // Both arguments are ignored and the font file is read again on every call; the one-argument
    // setTypeface is not overridden, so calling it directly skips this.
    Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/pf_m_c_black2.ttf");
    super.setTypeface(typeFace);
  }

}
