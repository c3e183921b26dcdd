/*
 * Builds ready-made view animations: a repeating fade that flashes a view, and a rocking rotation
 * whose angle, leg length and repeat count depend on a fist number. Both use a linear interpolator
 * and reverse repeat mode, so each repeat plays back toward the start instead of jumping to it.
 */
package garbeno.ambition.animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationHelper {

    /**
     * The animation is attached with setAnimation rather than started. With repetition 2 the fade
     * runs three legs of 250 ms each (down, up, down), 750 ms in all.
     */
    public static void FlashView(View view, int repetition)
    {
        // The fade stops at 10% alpha, so the view never fully disappears while flashing.
        Animation animation= new AlphaAnimation(1.0f, 0.1f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setRepeatCount(repetition);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
    }

    /**
     * fistNo must not be null. Any fist other than 1 to 3 uses the last branch. The pivot sits on
     * the left edge, 80% down the view. For example, fist 3 runs 4 legs of 350 ms, 1400 ms in
     * all.
     */
    public static Animation GetTapAnimation(Integer fistNo)
    {
        Animation tapAnim;

        if(fistNo.equals(1))
        {
            tapAnim = new RotateAnimation(0, -25, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(225);
            tapAnim.setRepeatCount(4);
        }
        else if(fistNo.equals(2))
        {
            tapAnim = new RotateAnimation(0, -23, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(140);
            tapAnim.setRepeatCount(4);
        }
        else if(fistNo.equals(3))
        {
            tapAnim = new RotateAnimation(0, -23, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(350);
            tapAnim.setRepeatCount(3);
        }
        else
        {
            tapAnim = new RotateAnimation(0, -21, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(170);
            tapAnim.setRepeatCount(4);
        }
        // These settings are applied after the branches so every case shares them. In reverse
        // mode, 5 legs (repeat 4) end on the tilted leg, while fist 3's 4 legs end back at 0
        // degrees.
        tapAnim.setInterpolator(new LinearInterpolator());
        tapAnim.setRepeatMode(Animation.REVERSE);

        return tapAnim;
    }
}
