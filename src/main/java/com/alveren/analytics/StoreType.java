/*
 * Names the log stores; putRequest sets the chosen constant's name on the credential.
 */
package com.alveren.analytics;

public enum StoreType {
        phone,
        event,
        d28;
}
