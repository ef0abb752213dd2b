/*
 * Callback told which ImageAnimation has just finished.
 */
package app.im.listener;

import ak.im.ui.anim.ImageAnimation;

public interface AnimationEndListener {
    void onAnimationEnd(ImageAnimation animation);
}
