package com.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for MagicIndicator's CommonNavigatorAdapter: the navigator's titles. (The library's
 * title views are IPagerTitleView; here a title is any View, selected while its page shows.)
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract View getTitleView(Context context, int index);
}
