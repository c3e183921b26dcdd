/*
 * Stand-in for Play Core's in-app review ReviewManager (Play Core 1.x is not served by any registry
 * here). The store's review dialog does not exist on this host: the request succeeds and the flow
 * completes at once without showing anything, as the store does when it decides not to ask.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forResult(null);
    }
}
