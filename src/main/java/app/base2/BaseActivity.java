/*
 * Registers the activity with AgreementManager on creation, removes it on finish and on destroy,
 * locks portrait on resume below Android O, and offers a toast helper. When isSwipeBackEnabled is
 * set (it starts false), dispatchTouchEvent watches each gesture: a move of at least 50 pixels
 * within 30 degrees of horizontal turns on swipe mode and routes events to onTouchEvent, which
 * feeds a lazily created VelocityTracker. Steeper moves cancel the gesture until the next press.
 * Both methods share the touch state in volatile fields.
 */
package app.base2;

import androidx.fragment.app.FragmentActivity;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Toast;

import lib.framework.AgreementManager;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {

    public volatile Point touchStartPoint;
    public volatile VelocityTracker velocityTracker;


    public volatile boolean isSwipeActive;
    public volatile boolean isGestureCancelled;
    public volatile long touchStartTime;


    public volatile boolean isSwipeBackEnabled;

    static {
        new HashMap<>();
    }

    public BaseActivity() {
        touchStartPoint = null;
        isSwipeActive = false;
        isGestureCancelled = false;
        isSwipeBackEnabled = false;
        velocityTracker = null;

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AgreementManager.instance.addActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onResume() {

        super.onResume();
        String message = getLocalClassName() + " onResume";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    @Override
    public void finish() {

        // Removed here and again in onDestroy, which also covers an activity the system destroys
        // without finish being called.
        AgreementManager.instance.removeActivity(this);
        super.finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        AgreementManager.instance.removeActivity(this);

        String message = getLocalClassName() + " goodbye";
        // The tracker comes from VelocityTracker.obtain in onTouchEvent and is recycled here to
        // return it to the pool.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }



    /**
     * Gives the angle between the start-end line and the horizontal in whole degrees, 0 to 90, or
     * 999999 for a null point or a distance under 50 pixels. Example: (0,0) to (60,20) gives
     * distance 63 and asin(20/63), about 18 degrees; (0,0) to (30,40) gives 53.
     */
    public int calculateAngle(final Point start, final Point end) {
        if (start == null || end == null)
            return 999999;
        //计算两点之间的距离
        final int distance = (int) Math.sqrt(Math.pow(Math.abs(start.x - end.x), 2) + Math.pow(Math.abs(start.y - end.y), 2));

        //如果距离过小, 则不做判断
        if (distance < 50) {
            return 999999;
        }

        return (int) Math.toDegrees(Math.asin((double) Math.abs(end.y - start.y) / distance));
    }




    /**
     * Returns the shown toast so the caller can cancel it, or null for null or empty text.
     */
    public Toast showToast(final String text) {
        if (text != null && !text.isEmpty()) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (!isSwipeBackEnabled)
            return super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartPoint = new Point((int) ev.getX(), (int) ev.getY());

            isGestureCancelled = false;
            touchStartTime = System.currentTimeMillis();
            // Children still receive the press, but false is returned whatever they do with it.
            super.dispatchTouchEvent(ev);
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!isGestureCancelled) {
                //计算移动的角度
                final Point currentTouchPoint = new Point((int) ev.getX(), (int) ev.getY());
                final int angle = calculateAngle(touchStartPoint, currentTouchPoint);

                // Filters out the 999999 result, so moves shorter than 50 pixels fall through to
                // normal dispatch.
                if (angle <= 360) {
                    //角度足够小时, 进入滑动模式
                    if (angle <= 30) {
                        isSwipeActive = true;
                        onTouchEvent(ev);
                        return true;
                    } else {
                        // Once cancelled, later moves in this gesture skip the angle check and go
                        // to the children.
                        isGestureCancelled = true;
                    }
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Clears swipe mode for the next press and consumes the up event so the children never
            // see it.
            if (isSwipeActive) {
                isSwipeActive = false;
                onTouchEvent(ev);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        //按下超过500ms, 则取消手势
        if (System.currentTimeMillis() - touchStartTime > 500) {
            // touchStartTime is set only on press in dispatchTouchEvent, so this measures time
            // since the last press.
            isGestureCancelled = true;
        }

        if (isSwipeBackEnabled && isGestureCancelled) {
            return false;
        }

        if (!isSwipeBackEnabled) {
            return super.onTouchEvent(event);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Reached only when no press was recorded; the current event becomes the start point.
        if (touchStartPoint == null) {
            touchStartPoint = new Point((int) event.getX(), (int) event.getY());
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int xVelocity;

            if ((int) event.getX() > touchStartPoint.x)
            {
                // Units of 1000 give pixels per second; to the left of the start point the
                // absolute value is taken.
                velocityTracker.computeCurrentVelocity(1000);
                xVelocity = (int) velocityTracker.getXVelocity();
            }
            else
            {
                velocityTracker.computeCurrentVelocity(1000);
                xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
            }

        }

        return true;
    }

}
