package org.pjsip.pjsua2.app;

import app.im.ui.activity.IBaseActivity;

/**
 * Runs once the 3tee engine has started.
 */
public interface ThreeTeeInitSuccess {
    void doSomething(IBaseActivity activity);
}
