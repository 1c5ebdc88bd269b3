package com.callelia.beautycamp.base.rxbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Tag-based event bus on RxJava 1.
 * <p>
 * {@link #register(Object)} subscribes every method of the subscriber that carries
 * {@link RxBusReact}. {@link #post(Object, String)} delivers an event to the methods whose tag equals
 * the posted tag and whose clazz accepts the event. A handler takes either the event alone or the
 * event followed by the tag as a String. With the default "immediate" schedulers the handler runs
 * synchronously on the posting thread; "main", "io", "computation", "newThread" and "trampoline"
 * are the other names understood in subscribeOn and observeOn.
 * <p>
 * Every register must be paired with an {@link #unregister(Object)}, or the bus keeps the
 * subscriber reachable. Registering an object that is already registered does nothing.
 */
public class RxBus {

    private static final String TAG = "RxBus";

    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    /**
     * Subscriptions per registered object, compared by identity.
     */
    private final Map<Object, CompositeSubscription> subscriptions = new IdentityHashMap<>();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Posts the event under the tag. A null event or tag is ignored.
     */
    public void post(Object event, String tag) {
        if (event == null || tag == null) {
            return;
        }
        bus.onNext(new TaggedEvent(tag, event));
    }

    /**
     * Subscribes each {@link RxBusReact} method of the subscriber, including inherited ones.
     */
    public void register(final Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            if (subscriptions.containsKey(subscriber)) {
                return;
            }
            CompositeSubscription composite = new CompositeSubscription();
            for (Method method : findReactMethods(subscriber.getClass())) {
                composite.add(subscribe(subscriber, method, method.getAnnotation(RxBusReact.class)));
            }
            subscriptions.put(subscriber, composite);
        }
    }

    /**
     * Drops every subscription of the subscriber. Unknown objects are ignored.
     */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        CompositeSubscription composite;
        synchronized (subscriptions) {
            composite = subscriptions.remove(subscriber);
        }
        if (composite != null) {
            composite.unsubscribe();
        }
    }

    private Subscription subscribe(final Object subscriber, final Method method, RxBusReact react) {
        final String tag = react.tag();
        final Class<?> clazz = wrap(react.clazz());
        final int paramCount = method.getParameterTypes().length;
        method.setAccessible(true);

        Observable<TaggedEvent> observable = bus.ofType(TaggedEvent.class)
                .filter(e -> tag.equals(e.tag) && clazz.isInstance(e.event));
        Scheduler subscribeOn = scheduler(react.subscribeOn());
        if (subscribeOn != null) {
            observable = observable.subscribeOn(subscribeOn);
        }
        Scheduler observeOn = scheduler(react.observeOn());
        if (observeOn != null) {
            observable = observable.onBackpressureBuffer().observeOn(observeOn);
        }
        return observable.subscribe(e -> invoke(subscriber, method, paramCount, e),
                throwable -> Log.e(TAG, "delivery stopped for " + method, throwable));
    }

    /**
     * Calls the handler. Its exceptions are logged, so one failure does not end the subscription.
     */
    private static void invoke(Object subscriber, Method method, int paramCount, TaggedEvent e) {
        try {
            if (paramCount == 1) {
                method.invoke(subscriber, e.event);
            } else {
                method.invoke(subscriber, e.event, e.tag);
            }
        } catch (InvocationTargetException ex) {
            Log.e(TAG, "handler " + method + " threw", ex.getCause());
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            Log.e(TAG, "cannot call " + method, ex);
        }
    }

    /**
     * Annotated methods of the class and its superclasses, skipping framework classes. Only
     * handlers taking (event) or (event, String tag) are kept.
     */
    private static List<Method> findReactMethods(Class<?> type) {
        List<Method> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(RxBusReact.class) || method.isBridge()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                boolean valid = params.length == 1
                        || (params.length == 2 && params[1] == String.class);
                if (!valid) {
                    Log.w(TAG, "ignored " + method + ": expects (event) or (event, String tag)");
                    continue;
                }
                // An override is subscribed once, through the subclass version.
                String signature = method.getName() + Arrays.toString(params);
                if (!seen.contains(signature)) {
                    seen.add(signature);
                    result.add(method);
                }
            }
        }
        return result;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /**
     * Maps a scheduler name to a scheduler; null means "immediate" (no thread switch).
     */
    private static Scheduler scheduler(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "main":
            case "mainThread":
                return AndroidSchedulers.mainThread();
            case "io":
                return Schedulers.io();
            case "computation":
                return Schedulers.computation();
            case "newThread":
                return Schedulers.newThread();
            case "trampoline":
                return Schedulers.trampoline();
            default:
                return null;
        }
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }

    private static final class TaggedEvent {
        final String tag;
        final Object event;

        TaggedEvent(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }
}
