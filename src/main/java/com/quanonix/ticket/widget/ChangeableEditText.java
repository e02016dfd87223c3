/*
 * Builds a horizontal row of a label TextView followed by a single-line EditText with a
 * transparent background, both using the same text size. The two-argument constructor reads the
 * label, text size and input type from the ChangeableEditText styleable and creates both children.
 * A focus listener on the EditText then recolors the label and the input text between the focused
 * and unfocused colors. The one-argument constructor creates no children, so every method that
 * checks for null children does nothing on such an instance, and getText returns null.
 */
package com.quanonix.ticket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

public class ChangeableEditText extends LinearLayout {
    private TextView textView;
    private EditText editText;
    private int inputType;

    private String label;

    private float textSize;

    /**
     * Both color fields hold color resource IDs, resolved through getColor each time they are
     * applied.
     */
    private static int focusedColor = R.color.black;
    private static int unfocusedColor = R.color.text_color_black2;

    /**
     * focusedColor is static, so this changes the focused color of every instance from its next
     * focus change on.
     */
    public void setFocusedColor(int _focusedColor) {
        this.focusedColor = _focusedColor;
    }

    /**
     * Also static and shared by all instances; a label already drawn keeps its color until its
     * field next loses focus.
     */
    public void setUnfocusedColor(int _unfocusedColor) {
        this.unfocusedColor = _unfocusedColor;
    }

    public ChangeableEditText(Context context) {
        super(context);
    }

    // CONSTRUCTOR
    public ChangeableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get the styleable resource.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ChangeableEditText);

        // Index 0 may be a reference or a literal: a resource ID is resolved to its text,
        // otherwise the raw string is used, and a missing attribute leaves label null.
        int labelResourceId = typedArray.getResourceId(0, -1);
        if (labelResourceId != -1) {
            label = typedArray.getResources().getText(labelResourceId).toString();
        } else {
            label = typedArray.getString(0);
        }

        // The fallback is 16 scaled pixels. The value is in pixels, so it goes to setTextSize
        // with the pixel unit.
        textSize = typedArray.getDimension(3, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

        // Index 4 falls back to plain text input.
        inputType = typedArray.getInt(4,
                EditorInfo.TYPE_CLASS_TEXT);

        // Recycled before the children are built; nothing reads typedArray after this.
        typedArray.recycle();

        editText = new EditText(context);
        textView = new TextView(context);

        // LayoutParams
        editText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, AndroidUtil
                .dpToPx(50, context)));
        // The label is as wide as its text and 50 dp tall like the field, with a 14 dp left
        // margin, while the EditText is given FILL_PARENT width.
        LayoutParams lp =new LayoutParams(LayoutParams.WRAP_CONTENT, AndroidUtil
                .dpToPx(50, context));
        lp.setMargins(AndroidUtil
                .dpToPx(14, context),0,0,0);
        textView.setLayoutParams(lp);


        // SETTING
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Both children use the same pixel value, so label and input text match; with a scaled
        // density of 2, the 16 sp fallback becomes 32 px.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(label);
        // Starts in the unfocused color; the listener switches colors from here on.
        textView.setTextColor(getResources().getColor(unfocusedColor));
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        // Only the EditText has the listener, so focus on the label or the layout does not change
        // colors.
        editText.setOnFocusChangeListener(new MyFocusChangeListener(this));

        this.setOrientation(LinearLayout.HORIZONTAL);

        addView(textView);
        addView(editText);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * the TextView of ChangeableEditText
     */
    public TextView getTextView() {
        return this.textView;
    }

    /**
     * set both text view's color and base widget's color
     */
    public void setFocused() {
        // Guards the one-argument constructor case, where no children exist.
        if (textView == null || editText == null) {
            return;
        }

        textView.setTextColor(getResources().getColor(focusedColor));
        editText.setTextColor(getResources().getColor(focusedColor));
    }

    /**
     * set both text view's color and base widget's color
     */
    public void setUnfocused() {
        if (textView == null || editText == null) {
            return;
        }

        textView.setTextColor(getResources().getColor(unfocusedColor));
        editText.setTextColor(getResources().getColor(unfocusedColor));
    }

    public void requestEditTextFocus() {
        if (this.editText != null) this.editText.requestFocus();
    }

    public void setInputType(int _inputType) {
        if (this.editText != null) this.editText.setInputType(_inputType);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        // Adds rather than replaces, so repeated calls stack watchers on the field.
        if (this.editText != null) this.editText.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return this.editText == null ? null
                : this.editText.getEditableText().toString();
    }

    public void setText(String text) {
        // A null text is ignored and leaves the current text in place.
        if (this.editText != null && text != null) {
            this.editText.setText(text);
        }
    }

    public void setLabelText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
            this.postInvalidate();
        }
    }

    public void setHintText(String text) {
        if (this.editText != null && text != null) {
            this.editText.setHint(text);
        }
    }

    // FOCUS CHANGE
    private class MyFocusChangeListener implements OnFocusChangeListener {
        ChangeableEditText cet = null;

        public MyFocusChangeListener(ChangeableEditText _cet) {
            cet = _cet;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Calls back into the owning widget so both children change color together.
                cet.setFocused();
            } else {
                cet.setUnfocused();
            }
        }
    }
}
