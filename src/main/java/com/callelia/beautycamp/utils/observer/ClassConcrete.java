package com.callelia.beautycamp.utils.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide subject of the observer pattern. Observers are held strongly until removed, so every
 * {@link #addObserver} needs a matching {@link #removeObserver}. Adding an observer twice keeps a
 * single entry.
 */
public class ClassConcrete {

    private static volatile ClassConcrete instance;

    private final CopyOnWriteArrayList<ClassObserver> observers = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ClassConcrete() {
    }

    public static ClassConcrete getInstance() {
        if (instance == null) {
            synchronized (ClassConcrete.class) {
                if (instance == null) {
                    instance = new ClassConcrete();
                }
            }
        }
        return instance;
    }

    public void addObserver(ClassObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void removeObserver(ClassObserver observer) {
        observers.remove(observer);
    }

    /**
     * Hands the event to onDataUpdate of every observer registered at the time of the call, in
     * registration order. Every observer gets it, whatever the others return. Observers may add or
     * remove observers while handling it; one removed before its turn is skipped. Called off the
     * main thread, the delivery is posted to the main thread.
     */
    public void postDataUpdate(final EventBean eventBean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(eventBean);
        } else {
            mainHandler.post(() -> deliver(eventBean));
        }
    }

    private void deliver(EventBean eventBean) {
        for (ClassObserver observer : observers) {
            // Skips observers removed by an earlier observer during this delivery.
            if (observers.contains(observer)) {
                observer.onDataUpdate(eventBean);
            }
        }
    }
}
