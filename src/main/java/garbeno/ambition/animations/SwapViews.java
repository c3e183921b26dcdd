/*
 * Runnable that completes a flip between two image views. It hides the face being left, shows the
 * other one, and turns that one from edge-on to flat. The flag picks which view is revealed and
 * which side it turns in from. Sizes are read when run, so a view that has not been laid out yet
 * gives a pivot of 0, 0.
 */
package garbeno.ambition.animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {
    ImageView image1;
    ImageView image2;
    int duration;
    boolean hideAfter;
    private boolean mIsFirstView;

    public SwapViews(boolean isFirstView, ImageView imageView1, ImageView imageView2, boolean keepInvisible, int timing) {
        mIsFirstView = isFirstView;
        image1 = imageView1;
        image2 = imageView2;
        hideAfter = keepInvisible;
        duration = timing;
    }

    public void run() {
        try {
            // Both directions take the pivot from image1's size; a 200 by 300 view gives (100,
            // 150).
            final float centerX = image1.getWidth() / 2.0f;
            final float centerY = image1.getHeight() / 2.0f;
            FlipAnimation rotation;

            if (mIsFirstView) {
                image1.setVisibility(View.INVISIBLE);
                image2.setVisibility(View.VISIBLE);
                image2.requestFocus();

                // At -90 degrees the revealed view starts edge-on and turns to face the user. The
                // other branch starts from +90, the opposite side.
                rotation = new FlipAnimation(-90, 0, centerX, centerY);
            } else {
                image2.setVisibility(View.INVISIBLE);
                image1.setVisibility(View.VISIBLE);
                image1.requestFocus();

                rotation = new FlipAnimation(90, 0, centerX, centerY);
            }

            rotation.setDuration(duration);
            // When hideAfter is false the final flat frame is kept. When it is true, the transform
            // is dropped once the animation ends.
            rotation.setFillAfter(!hideAfter);
            rotation.setInterpolator(new DecelerateInterpolator());

            if (mIsFirstView) {
                image2.startAnimation(rotation);
            } else {
                image1.startAnimation(rotation);
            }
        } catch (Exception ex) {
        }
    }
}
