package app.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A chat list (a RecyclerView) that reports finger drags up and down (past the touch slop) to its
 * drag listener.
 */
public class PullDownList extends RecyclerView {

    /** Told of each move of a drag, with the finger's position in the list. */
    public interface DragListener {
        void upDrag(int x, int y);

        void downDrag(int x, int y);
    }

    private DragListener dragListener;
    private float lastY;

    public PullDownList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dispatchDrag(dragListener, event, ViewConfiguration.get(getContext()).getScaledTouchSlop());
        return super.onTouchEvent(event);
    }

    /** The position of the first row shown (0 when the list has no linear layout or no rows). */
    public int getFirstVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager
                ? Math.max(0, ((LinearLayoutManager) manager).findFirstVisibleItemPosition()) : 0;
    }

    /** Feeds one touch event of a drag to listener; slop is the least move that counts. */
    public void dispatchDrag(DragListener listener, MotionEvent event, int slop) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null
                && Math.abs(event.getY() - lastY) > slop) {
            if (event.getY() < lastY) {
                listener.upDrag((int) event.getX(), (int) event.getY());
            } else {
                listener.downDrag((int) event.getX(), (int) event.getY());
            }
            lastY = event.getY();
        }
    }
}
