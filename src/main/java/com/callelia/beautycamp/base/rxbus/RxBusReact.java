/*
 * Runtime-visible method marker giving the event class to receive, thread names for subscribe and
 * observe (both default "immediate") and a tag.
 */
package com.callelia.beautycamp.base.rxbus;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RxBusReact {
    @NonNull Class clazz();
    String subscribeOn() default "immediate";
    String observeOn() default "immediate";
    String tag() default "default";
}
