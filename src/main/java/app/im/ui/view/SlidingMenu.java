/*
 * Stacks two full-size layers: a plain frame for the menu, and on top the activity's content held
 * by a CustomViewAbove, whose current item decides whether the menu shows. attachToActivity moves
 * the window's content into the top layer, setMenu fills the bottom one, and toggle flips between
 * the two states. fadeDegree is read by setMenu and toggle to dim the menu, and behindOffset is
 * read at each size change.
 */
package app.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the screen: the screen's content slides right to show it.
 */
public class SlidingMenu extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    OnOpenListener openListener;
    OnCloseListener closeListener;
    OnOpenListener secondaryOpenListener;

    private final FrameLayout behind;
    private final CustomViewAbove above;
    private int mode;
    private int touchModeAbove;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;

    public SlidingMenu(Activity activity) {
        this((Context) activity);
    }

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new CustomViewAbove(context);
        // The menu frame is added first, so the content layer, added second, draws over it.
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above.setOnPageChangeListener(new SlidingMenuPageListener(this));
    }

    /** 0: the menu is on the left. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** How the content is grabbed to slide it (1: anywhere on the screen). */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /** How much of the content stays in sight while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** How far the menu fades while it is closed, 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the fade at once, so setFadeDegree must be called first: a degree of 0.35 leaves
        // the menu at alpha 0.65.
        behind.setAlpha(1f - fadeDegree);
    }

    public void setSlidingEnabled(boolean enabled) {
        above.setSlidingEnabled(enabled);
    }

    public void setOnOpenListener(OnOpenListener l) {
        openListener = l;
    }

    public void setOnCloseListener(OnCloseListener l) {
        closeListener = l;
    }

    /** Puts the activity's window content above the menu. */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // Moves the decor's first child, so this must run after the activity has set its content.
        decor.removeView(content);
        above.setContent(content);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width behind is the view width less the offset, never below 0: 1080 px with a 200 px
        // offset gives 880.
        above.setBehindWidth(Math.max(0, w - behindOffset));
    }

    public boolean isMenuShowing() {
        // Items 0 and 2 both count as the menu showing; any other item, such as 1, counts as
        // closed.
        return above.getCurrentItem() == 0 || above.getCurrentItem() == 2;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // The state is read before the switch. Closing dims the menu to 1 - fadeDegree, opening
        // shows it at full alpha, and the item goes to 1 or 0 to match.
        behind.setAlpha(isMenuShowing() ? 1f - fadeDegree : 1f);
        above.setCurrentItem(isMenuShowing() ? 1 : 0, animate);
    }
}
