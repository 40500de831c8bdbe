/*
 * Draws a vertical picker whose state is an item index, currentItem, plus a pixel offset,
 * scrollOffset, for a turn in progress. The adapter supplies the count and texts. onMeasure asks
 * for five item rows, and onDraw paints the rows around the centre shifted by the offset. Touch
 * events either drag through scrollBy, which moves the index a step at a time, or tap-select by
 * distance from the centre. Every index change goes through setCurrentItem or setAdapter, which
 * notify the listeners.
 */
package com.velmetia.site.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, the current one in the middle between two lines
 * with its neighbours above and below. Dragging turns the wheel item by item and a tap on a
 * neighbour selects it; each change of the current item is told to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Told when the current item changes.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Rows visible at once; onMeasure and onDraw both size from it.
     */
    private final int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Height of one row in pixels (40 dp); dragging, tapping and drawing all step by this amount.
     */
    private final int itemHeight;
    private final int touchSlop;

    private float lastTouchY;
    private float downY;
    private boolean dragged;
    /**
     * Pixels the wheel is turned past currentItem, positive towards later items. After scrollBy it
     * stays within half a row of 0, and it is reset to 0 whenever a touch ends.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        currentTextPaint.setTextSize(textSize * 1.1f);
        currentTextPaint.setColor(CURRENT_TEXT_COLOR);
        currentTextPaint.setTextAlign(Paint.Align.CENTER);
        currentTextPaint.setFakeBoldText(true);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the items. The current index is kept when the new items have it, else it becomes the
     * last item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            int old = currentItem;
            // An empty or null adapter leaves index 0. Example: current 7 with a new adapter of 5
            // items becomes 4, and the listeners get (7, 4).
            currentItem = Math.max(0, count - 1);
            if (old != currentItem) {
                // Listeners are called over a copy of the list, so one may add another listener
                // during the callback without breaking the loop.
                for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                    listener.onChanged(this, old, currentItem);
                }
            }
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item at index the current one; an index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Any partial turn is dropped so the new item is drawn centred;
        // setCurrentItemKeepingOffset restores the offset during a drag.
        scrollOffset = 0;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * The text of the item at index, or null.
     */
    public String getTextItem(int index) {
        return adapter == null ? null : adapter.getItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            // The same listener added twice is called twice per change.
            changingListeners.add(listener);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example at density 2: rows are 80 px, so five rows ask for 400 px plus padding; an
        // EXACTLY height keeps the given size.
        int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = wantedHeight;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, wantedHeight);
        }

        if (widthMode != MeasureSpec.EXACTLY) {
            float textWidth = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                String item = adapter.getItem(i);
                if (item != null) {
                    textWidth = Math.max(textWidth, currentTextPaint.measureText(item));
                }
            }
            // The widest text is measured with the larger bold paint, and one row height is added
            // as side room.
            int wantedWidth = (int) Math.ceil(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wantedWidth) : wantedWidth;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For five rows this is 3, so seven rows are drawn: one beyond each edge, so a row sliding
        // in during a drag already shows. clipRect keeps them inside the padding.
        int half = visibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(0, contentTop, getWidth(), contentTop + contentHeight);
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // The centre row keeps the bold paint only while it is less than half a row from the
            // middle.
            Paint paint = (i == 0 && Math.abs(scrollOffset) < itemHeight / 2f) ? currentTextPaint : textPaint;
            // A positive offset moves every row up, bringing later items towards the centre.
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            // Ascent is negative, so subtracting half of (descent + ascent) centres the glyphs on
            // itemCenter.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture, and returning true keeps the
                // rest of the gesture coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                downY = lastTouchY;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger is more than touch slop from where it went
                // down.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    scrollBy(lastTouchY - event.getY());
                }
                // Tracking continues before the drag starts, so the first scroll step covers only
                // the last move and not the slop already travelled.
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example with 80 px rows: a tap 90 px below the centre rounds 1.125 to 1 and
                    // selects the next item. A tap 30 px above rounds -0.375 to 0 and changes
                    // nothing.
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
                    setCurrentItem(target);
                    performClick();
                }
                // Snaps the wheel back onto currentItem when the gesture ends.
                scrollOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Turns the wheel by dy pixels (positive: towards later items), stepping the current item each
     * time the offset passes half an item.
     */
    private void scrollBy(float dy) {
        // Example with 80 px rows: offset 30 plus dy 60 is 90, which is past 40, so the offset
        // becomes 10 and the next item becomes current.
        scrollOffset += dy;
        int count = getItemsCount();
        while (scrollOffset > itemHeight / 2f && currentItem < count - 1) {
            scrollOffset -= itemHeight;
            setCurrentItemKeepingOffset(currentItem + 1);
        }
        while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
            scrollOffset += itemHeight;
            setCurrentItemKeepingOffset(currentItem - 1);
        }
        // At either end the wheel does not turn past the first or the last item.
        if ((currentItem == 0 && scrollOffset < 0) || (currentItem == count - 1 && scrollOffset > 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }

    /**
     * setCurrentItem clears scrollOffset, so the leftover part of a row is saved and put back to
     * keep the drag smooth. Listeners still hear each one-item step.
     */
    private void setCurrentItemKeepingOffset(int index) {
        float offset = scrollOffset;
        setCurrentItem(index);
        scrollOffset = offset;
    }
}
