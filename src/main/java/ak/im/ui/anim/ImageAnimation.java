package ak.im.ui.anim;

/**
 * One step-by-step animation of a GestureImageView (a zoom, a move); run frame by frame by the view.
 */
public interface ImageAnimation {
    /**
     * Advances the animation by time ms since the last frame; returns false once it has ended.
     */
    boolean update(GestureImageView view, long time);
}
