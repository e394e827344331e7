/*
 * A single point for EventBus traffic. Screens register themselves, other code calls postMsg with
 * an id and an object, and every registered subscriber gets an EventMsg to switch on by id. Each
 * subscriber must call unRegister before it goes away, because the default bus keeps registered
 * subscribers.
 */
package com.ixneto.jiemowen.Utils;

import com.ixneto.jiemowen.bean.EventMsg;

import de.greenrobot.event.EventBus;

/**
 * Wraps the default EventBus. Subscribers receive every message as an EventMsg in
 * onEventMainThread.
 */
public class EventBusUtils {
    private static EventBusUtils instance;

    public static EventBusUtils getInstance() {
        // Created on first use; the object has no state, since every call goes to
        // EventBus.getDefault().
        if (instance == null) {
            instance = new EventBusUtils();
        }
        return instance;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Posts msgId with its object to every registered subscriber.
     */
    public void postMsg(int msgId, Object object) {
        EventBus.getDefault().post(new EventMsg(msgId, object));
    }
}
