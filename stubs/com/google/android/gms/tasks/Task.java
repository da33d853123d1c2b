/*
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks), which is not
 * served here: an operation's result, handed to completion listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    /** A task that has completed: with RESULT, or unsuccessfully when RESULT is null. */
    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
