/*
 * Only a vertical drag turns this wheel, snapping by whole item heights. It has no fling, no
 * cyclic wrap and no item-selected callback, unlike the library's WheelView, which scrolls with
 * inertia and reports the chosen item to an OnItemSelectedListener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Stand-in for the WheelView of com.contrarywind's Android-PickerView (wheelview), which no
 * registry here serves: a vertical wheel of the adapter's items with the chosen one in the
 * middle; a vertical drag turns it by whole items.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    private int itemsVisible = 5;
    private float lineSpacingMultiplier = 1.6f;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setColor(Color.GRAY);
        setTextSize(15f);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Chooses item index (kept within the adapter's items). */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    /** The colour of the chosen item's text: a colour resource id or a colour. */
    public void setTextColorCenter(int color) {
        int resolved = color;
        try {
            // This stub first tries the int as a colour resource id, so a colour value that
            // matches a resource id gives that resource's colour. The library takes it only as a
            // colour value.
            resolved = getContext().getResources().getColor(color, null);
        } catch (android.content.res.Resources.NotFoundException e) {
            // a colour value, not a resource
        }
        centerPaint.setColor(resolved);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setItemsVisible(int count) {
        itemsVisible = count;
        requestLayout();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        int half = itemsVisible / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + i * h + centerPaint.getTextSize() / 3;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y, i == 0 ? centerPaint : outPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            int steps = (int) ((downY - event.getY()) / itemHeight());
            if (steps != 0) {
                setCurrentItem(currentItem + steps);
                downY = event.getY();
            }
        }
        return true;
    }
}
