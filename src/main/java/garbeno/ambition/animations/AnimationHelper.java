package garbeno.ambition.animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationHelper {

    /**
     * Fades the view between full and 10% opacity at 250 ms per leg. REVERSE makes each repeat
     * swing back, so repetition counts the legs after the first. The animation is attached to the
     * view, not started as with startAnimation.
     */
    public static void FlashView(View view, int repetition)
    {
        Animation anime= new AlphaAnimation(1.0f, 0.1f);
        anime.setInterpolator(new LinearInterpolator());
        anime.setDuration(250);
        anime.setRepeatCount(repetition);
        anime.setRepeatMode(Animation.REVERSE);
        view.setAnimation(anime);
    }

    /**
     * Level must not be null. Any level other than 1 to 3 uses the last branch. The pivot sits on
     * the left edge, 80% down the view. For example, level 3 runs 4 legs of 350 ms, 1400 ms in
     * all.
     */
    public static Animation GetTapAnimation(Integer level)
    {
        Animation tapAnim;

        if(level.equals(1))
        {
            tapAnim = new RotateAnimation(0, -25, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(225);
            tapAnim.setRepeatCount(4);
        }
        else if(level.equals(2))
        {
            tapAnim = new RotateAnimation(0, -23, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f);
            tapAnim.setDuration(140);
            tapAnim.setRepeatCount(4);
        }
        else if(level.equals(3))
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
        tapAnim.setInterpolator(new LinearInterpolator());
        tapAnim.setRepeatMode(Animation.REVERSE);

        return tapAnim;
    }
}
