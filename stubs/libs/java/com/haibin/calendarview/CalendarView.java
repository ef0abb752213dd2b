// Stand-in for com.haibin.calendarview (CalendarView library), which no registry here serves:
// a month view (title and one cell per day) that starts at today's month, pages month by month and
// marks the "scheme" days it is given.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private boolean monthViewScrollable = true;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final LinearLayout grid;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid);
        render();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** Whether the month may be changed by a swipe (paging by code always works). */
    public void setMonthViewScrollable(boolean scrollable) {
        monthViewScrollable = scrollable;
    }

    /** Marks the given days (keyed by Calendar.toString()); replaces earlier marks. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        render();
    }

    /** Shows the previous month. */
    public void scrollToPre() {
        if (--shownMonth < 1) {
            shownMonth = 12;
            shownYear--;
        }
        render();
    }

    /** Shows the next month. */
    public void scrollToNext() {
        if (++shownMonth > 12) {
            shownMonth = 1;
            shownYear++;
        }
        render();
    }

    /** One row per week; a marked day reads "d*". */
    private void render() {
        grid.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        LinearLayout row = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            int day = cell - offset + 1;
            if (day >= 1) {
                Calendar key = new Calendar();
                key.setYear(shownYear);
                key.setMonth(shownMonth);
                key.setDay(day);
                tv.setText(schemes.containsKey(key.toString()) ? day + "*" : String.valueOf(day));
            }
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
