/*
 * An immutable pair set once in the constructor. Nothing checks the payload, so it can be null and
 * its type is up to the sender.
 */
package com.ixneto.jiemowen.bean;

/**
 * A message posted on the event bus: its id (see common.EventId) and an optional object.
 */
public class EventMsg {
    private int msgId;
    private Object object;

    public EventMsg(int msgId, Object object) {
        this.msgId = msgId;
        this.object = object;
    }

    public int getMsgId() {
        return msgId;
    }

    public Object getObject() {
        return object;
    }
}
