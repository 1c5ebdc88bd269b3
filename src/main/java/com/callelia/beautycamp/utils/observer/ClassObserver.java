package com.callelia.beautycamp.utils.observer;

/**
 * Observer side of {@link ClassConcrete}. Implementations register with
 * ClassConcrete.getInstance().addObserver(this) and must remove themselves when they go away.
 */
public interface ClassObserver {

    /**
     * Hook for an observer to push data of its own; ClassConcrete does not call it.
     */
    void postDataUpdate(Object data);

    /**
     * Receives every event posted through ClassConcrete, normally an {@link EventBean}, on the
     * main thread.
     *
     * @return true if this observer handled the event
     */
    boolean onDataUpdate(Object data);
}
