/*
 * A callback that receives one delayed item together with a DelayQueue of such items.
 */
package app.im.utils;

import java.util.concurrent.DelayQueue;

/**
 * 一个延迟队列相关操作的总的接口
 */
public interface DelayQueueCallback {
    void doCallback(DelayedItem item, DelayQueue<DelayedItem> delayQueue);

}
