// Stand-in for Play Core's OnCompleteListener (com.google.android.play.core.tasks).
package com.google.android.play.core.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
