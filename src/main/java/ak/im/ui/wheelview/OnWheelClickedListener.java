package ak.im.ui.wheelview;

/** Told when a row of the wheel is tapped. */
public interface OnWheelClickedListener {
    /** wheel: the wheel tapped; itemIndex: the item that was current before the tap. */
    void onItemClicked(WheelView wheel, int itemIndex);
}
