// Stand-in for Play Core's Task (com.google.android.play.core.tasks).
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
