/*
 * Connects an AudioRecordActivity to its layout. tvTime is only stored; imgRecord, imgPlay and
 * tvSave are stored and clickable; tv_cancel is only clickable. All four click listeners call the
 * same onClick, which tells the buttons apart by view id, and unbind clears the fields and
 * listeners and may run only once.
 */
package com.zenderix.xinghe.module.letter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.view.PFMTextView;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  private AudioRecordActivity target;

  private View imgRecordView;

  private View imgPlayView;

  private View tvSaveView;

  private View tvCancelView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up in the activity's
   * whole view tree.
   */
  public AudioRecordActivity_ViewBinding(AudioRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioRecordActivity_ViewBinding(final AudioRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", PFMTextView.class);
    // For views that are both stored and clicked, the view is found once and then cast; a wrong
    // class throws with the quoted field name.
    view = Utils.findRequiredView(source, R.id.img_record, "field 'imgRecord' and method 'onClick'");
    target.imgRecord = Utils.castView(view, R.id.img_record, "field 'imgRecord'", ImageView.class);
    imgRecordView = view;
    // Debouncing ignores a click until the re-enable it posts to the view has run, so a quick
    // double tap on a button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.imgRecord = null;
    target.imgPlay = null;
    target.tvSave = null;

    // Removing the listeners drops their references to the activity, which the anonymous classes
    // hold through target.
    imgRecordView.setOnClickListener(null);
    imgRecordView = null;
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
