/*
 * Stand-in for Play Core's in-app review ReviewInfo (Play Core 1.x is not served by any registry
 * here): the token handed from requestReviewFlow to launchReviewFlow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
