package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;

import garbeno.ambition.R;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleCardActivitySwipeTest {

    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipesMoveBetweenTheCards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCardActivity.class)
                .putExtra("CardViewAction", "FAQ")
                .putExtra("CardViewName", "6,10")
                .putExtra("CardViewStart", "6");
        SingleCardActivity activity = Robolectric.buildActivity(SingleCardActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.txtTitle);
        View card = activity.findViewById(R.id.layoutCard);
        assertEquals("King", title.getText().toString());

        fling(card, 400, 50);
        assertEquals("Princess", title.getText().toString());

        fling(activity.findViewById(R.id.txtDescription), 50, 400);
        assertEquals("King", title.getText().toString());
    }
}
