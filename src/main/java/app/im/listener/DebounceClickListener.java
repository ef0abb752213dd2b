/*
 * Forwards a click to onNoDoubleClick only when more than a second has passed since the last
 * forwarded click.
 */
package app.im.listener;

import android.view.View;

import java.util.Calendar;

public abstract class DebounceClickListener implements View.OnClickListener {

    //两次点击按钮的最小间隔，目前为1s
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;


    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater, e.g. clicks at t, t+600 ms and t+1200 ms forward the first and third;
        // the first click always passes since lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);

}
