package com.callelia.beautycamp.utils.observer;

/**
 * Event posted through {@link ClassConcrete}: a type, a click id (often a view id) telling what
 * happened, and an optional payload.
 */
public class EventBean {

    private final int type;
    private final int clickId;
    private final Object obj;

    public EventBean(int type, int clickId) {
        this(type, clickId, null);
    }

    public EventBean(int type, int clickId, Object obj) {
        this.type = type;
        this.clickId = clickId;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public int getClickId() {
        return clickId;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "EventBean{type=" + type + ", clickId=" + clickId + ", obj=" + obj + "}";
    }
}
