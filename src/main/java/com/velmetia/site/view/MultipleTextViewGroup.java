/*
 * Shows a list of strings as outlined tag labels in a wrapping row. setTextViews rebuilds the
 * children, one TextView per text. onMeasure then walks the children left to right, starting a new
 * line when the next label would pass the inner width. onLayout places them with the same wrap
 * rule, so both passes must change together or labels measured on one line land on another.
 */
package com.velmetia.site.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row of small tag labels that wraps onto further lines when the width is used up.
 */
public class MultipleTextViewGroup extends ViewGroup {

    private static final int TAG_COLOR = 0xFF1E88E5;

    /**
     * Gap in pixels between labels on a line and between lines; fixed when the view is built.
     */
    private final int mSpacing;

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = dip2Px(6);
    }

    /**
     * Shows one label per text, in order, replacing the labels shown before. Each label carries the
     * entry of tags at the same position as its view tag (when tags has one).
     */
    public void setTextViews(List<String> texts, List<String> tags) {
        // Old labels go first, so a null list leaves the group empty.
        clearChild();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(texts.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(TAG_COLOR);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            int h = dip2Px(6);
            int v = dip2Px(2);
            label.setPadding(h, v, h, v);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dip2Px(3));
            // Math.max keeps the outline at least one pixel: at density 0.4, dip2Px(1) gives
            // (int)(0.4 + 0.5) = 0.
            background.setStroke(Math.max(1, dip2Px(1)), TAG_COLOR);
            label.setBackground(background);
            // A tags list shorter than texts leaves the later labels with no view tag; extra tags
            // are ignored.
            if (tags != null && i < tags.size()) {
                label.setTag(tags.get(i));
            }
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Removes every label.
     */
    public void clearChild() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the line never fills, so every label goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild passes the group's own specs and padding, so each label is measured
            // against the whole width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineWidth > 0 test lets a label wider than the line sit alone on its own line
            // instead of wrapping before anything is placed. Example, spacing 12 and a limit of
            // 200: widths 80, 90 and 50 give 80, then 80 + 12 + 90 = 182, then 182 + 12 + 50 = 244
            // > 200, so the third label wraps and the widest line is 182.
            if (lineWidth > 0 && lineWidth + mSpacing + cw > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mSpacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last line is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // resolveSize keeps an exact size from the parent, caps the wanted size under AT_MOST, and
        // otherwise uses it.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Here x already includes the gap after the previous label, so this is the same test
            // as in onMeasure, measured from the left padding.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel for positive values: 5 dp at density 1.5 is 7.5 + 0.5, which
        // truncates to 8.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
