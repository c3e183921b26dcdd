/*
 * Stand-in for Play Core's ReviewManagerFactory (Play Core 1.x is not served by any registry here).
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
