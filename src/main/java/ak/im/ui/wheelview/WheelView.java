/*
 * The wheel's rows are real child views: rebuild() throws all of them away and inflates new ones
 * whenever the adapter, the current item, the cyclic flag, the row count or the foreground
 * changes. Rows share the height equally in a vertical LinearLayout. Touches go to the rows as
 * clicks until a vertical move passes half a row; from then on onInterceptTouchEvent takes the
 * gesture, and onTouchEvent turns the distance moved into whole-item steps through setCurrentItem.
 */
package ak.im.ui.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current item in the middle between its neighbours, scrolled one item per
 * row height of a vertical drag; cyclic wheels wrap around. A tap on a row moves to it and tells
 * the clicking listeners which item was current before.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter adapter;
    /**
     * rebuild shows visibleItems / 2 rows on each side of the middle one, so an even count shows
     * one row more than asked: 4 gives half 2, offsets -2..2, five rows.
     */
    private int visibleItems = 5;
    /**
     * The adapter index of the middle row; starts at 0.
     */
    private int currentItem;
    private boolean cyclic;
    private int foregroundRes;
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    /**
     * Shared by both touch methods; after each scroll step it moves by the rows already scrolled,
     * so the rest of the move carries over to the next event.
     */
    private float dragStartY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A smaller new adapter pulls the current item back to its last item; with no items the
        // old index stays as it is.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (wrapped on a cyclic wheel, else kept in range) the current item. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no items the call does nothing, and the current item keeps its old value.
        if (count == 0) {
            return;
        }
        // Java's % keeps the sign of the left side, hence the + count. With 10 items, index -1
        // gives (-1 + 10) % 10 = 9 on a cyclic wheel and 0 otherwise; index 12 gives 2 on a cyclic
        // wheel and 9 otherwise.
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable behind the current item. */
    public void setWheelForeground(int resource) {
        foregroundRes = resource;
        rebuild();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                View blank = new View(getContext());
                addView(blank, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                continue;
            }
            // No view is reused: getItem is given null and inflates a new row each time.
            View row = adapter.getItem(index, null, this);
            row.setTag(index);
            // Only the middle row is selected, so a selector in its layout can mark it.
            row.setSelected(offset == 0);
            if (offset == 0 && foregroundRes != 0) {
                row.setBackgroundResource(foregroundRes);
            }
            // The lambda needs a final copy of the loop's index.
            final int tapped = index;
            row.setOnClickListener(v -> tap(tapped));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private void tap(int index) {
        // Taken before setCurrentItem, because listeners are told the item that was current before
        // the tap.
        int old = currentItem;
        setCurrentItem(index);
        // Listeners are called on a copy, so a listener may add listeners while the loop runs.
        for (OnWheelClickedListener listener : new ArrayList<>(clickingListeners)) {
            listener.onItemClicked(this, old);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragStartY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - dragStartY) > rowHeight() / 2f) {
            dragging = true;
        }
        return dragging;
    }

    /** A vertical drag scrolls: up one item per row height moved (dragging up shows later items). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragStartY = event.getY();
            // Returning true for DOWN keeps the later MOVE and UP events coming here.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The cast drops the fraction. With 40 px rows and a 95 px drag up, steps is 2 and
            // dragStartY moves by 80, so 15 px carry over; dragging down gives negative steps.
            int steps = (int) ((dragStartY - event.getY()) / rowHeight());
            if (steps != 0) {
                setCurrentItem(currentItem + steps);
                dragStartY -= steps * rowHeight();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float rowHeight() {
        float height = getHeight() > 0 && visibleItems > 0 ? getHeight() / (float) visibleItems : 0;
        // Before layout, or with no visible items, a row counts as 40 dp in pixels.
        return height > 0 ? height : 40 * getResources().getDisplayMetrics().density;
    }
}
