/*
 * Draws six equal boxes in a row and lays a transparent, cursorless number field of the same size
 * on top of them. Taps and typing go to that field, while the boxes display its characters. After
 * every change the watcher refills all boxes from the text and then calls the listener.
 */
package com.zenderix.xinghe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框: one box per digit of the SMS code over a hidden input field. Every change is reported by onInput, and
 * the whole code by onSucess once the last digit is typed.
 */
public class PhoneCode extends FrameLayout {

    /** Digits of an SMS code. */
    private static final int LENGTH = 6;

    private final EditText input;
    private final TextView[] boxes = new TextView[LENGTH];
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density converts dp to pixels for the border width, corner radius, box height and
        // margins.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#232833"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.parseColor("#ff98a6bc"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // A width of 0 with weight 1 splits the row into six equal boxes, each 48dp high with
            // 4dp margins on the left and right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so there is always a box for each
        // character and onSucess gets exactly the full code.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        // The field's own text is transparent, so the digits show only in the boxes.
        input.setTextColor(Color.TRANSPARENT);
        // Because it is added after the row, the field is drawn on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Every box is rewritten, not only the changed one: typing "12" fills boxes 0
                    // and 1 and clears boxes 2 to 5, so deletions also clear boxes.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    onInputListener.onInput();
                    // onSucess runs after onInput on any change that leaves six characters, and
                    // only when a listener is set.
                    if (s.length() == LENGTH) {
                        onInputListener.onSucess(s.toString());
                    }
                }
            }
        });
    }

    /** Focuses the input and opens the keyboard once the view is on screen. */
    public void showSoftInput() {
        input.requestFocus();
        // The keyboard request runs 200 ms later on the view's handler, after focus has already
        // been requested.
        postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Returns the current text, which may be shorter than six digits or empty.
     */
    public String getPhoneCode() {
        return input.getText().toString();
    }

    public interface OnInputListener {
        void onInput();

        void onSucess(String code);
    }
}
