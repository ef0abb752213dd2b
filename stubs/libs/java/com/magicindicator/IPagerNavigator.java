package com.magicindicator;

/**
 * Stand-in for MagicIndicator's (net.lucode.hackware.magicindicator, relocated here as
 * com.magicindicator) pager navigator: what a MagicIndicator shows, told of the pager's page.
 */
public interface IPagerNavigator {
    void onPageSelected(int position);
}
