/*
 * Generic callback that reports an integer event type together with the object it concerns.
 */
package com.telvavik.dorletro.presentation.ui;

public interface UiCallback<T> {
    void onEvent(T view, int eventType);
}
