/*
 * Adds a tap-to-clear icon to an edit field. init picks the icon and watches the text.
 * updateClearIcon puts the icon in the right compound slot, or takes it out, on each text change
 * and focus change. onTouchEvent clears the text when a finger lifts inside the icon's column
 * while the icon shows.
 */
package com.velmetia.site.view.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velmetia.site.R;

/**
 * An EditText with a clear icon at its right end: the icon shows while the field has focus and
 * text, and a tap on it empties the field. The icon is the layout's drawableRight, or a default.
 */
public class ClearEditTextC extends AppCompatEditText {

    /**
     * Kept apart from the compound drawables, because the right slot is emptied whenever the icon
     * is hidden.
     */
    private Drawable mClearDrawable;

    public ClearEditTextC(Context context) {
        super(context);
        init();
    }

    public ClearEditTextC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditTextC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right one, in the order left, top, right,
        // bottom.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.clear_edit_text_c_clear);
        }
        if (mClearDrawable != null) {
            // Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds form,
            // draws a drawable at the bounds it already has.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // onTextChanged also runs for setText(""), so clearing hides the icon again.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the other three drawables stay as they were.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the right slot limits the hit area to times the icon is shown; otherwise the
        // tap goes to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit column is the icon's width inside the right padding, at any height. Example:
            // width 300, paddingRight 10 and a 40 px icon give x from 250 to 290.
            int left = right - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                // Consuming the event keeps the tap from also moving the cursor.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
