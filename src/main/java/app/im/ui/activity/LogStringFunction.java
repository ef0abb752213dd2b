/*
 * Stateless RxJava mapping function that logs each string through BaseChatActivity.logString and
 * passes it on unchanged. The static initializer creates its single INSTANCE once.
 */
package app.im.ui.activity;

import io.reactivex.functions.Function;

public final class LogStringFunction implements Function {
    public static final LogStringFunction INSTANCE;

    private LogStringFunction() {
    }

    @Override
    public final Object apply(Object object) throws Exception {
        // An upstream value that is not a String fails this cast, which errors the stream.
        String logStr = (String) object;
        BaseChatActivity.logString(logStr);
        return logStr;
    }

    static {
        LogStringFunction logStringFunction = new LogStringFunction();
        INSTANCE = logStringFunction;
    }
}
