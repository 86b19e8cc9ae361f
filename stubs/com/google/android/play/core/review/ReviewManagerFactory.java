// Stand-in for Play Core's ReviewManagerFactory: like Play's fake review manager, both flows complete
// successfully at once and show no UI.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Done<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(android.app.Activity activity, ReviewInfo reviewInfo) {
                return new Done<>(null);
            }
        };
    }

    private static class Done<T> extends Task<T> {
        private final T result;

        Done(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            // Runs the listener at once on the calling thread, before this returns, whereas Play
            // Core tasks deliver it later on the main thread.
            listener.onComplete(this);
            return this;
        }
    }
}
