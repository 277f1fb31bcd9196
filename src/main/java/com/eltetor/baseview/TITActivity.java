/*
 * Base activity that registers itself with the application object in onCreate and removes itself
 * in finish and onDestroy. It wraps toast and loading-indicator calls, and locks the screen to
 * portrait below Android 8.0. When the horizontal-slide flag is set, dispatchTouchEvent records
 * the down point and time. On each move it uses getSlideAngle to decide whether the gesture is
 * near-horizontal, and routes such moves to onTouchEvent instead of the child views. onTouchEvent
 * drops gestures older than 500 ms and feeds the rest to a VelocityTracker.
 */
package com.eltetor.baseview;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.eltetor.TITApplication;
import com.eltetor.common.LoadingManager;

import java.util.HashMap;

/***************************
 * 封装FragmentActivity类，提供更多的常用方法
 *<p/>
 **************************/
public abstract class TITActivity extends FragmentActivity {

    /**
     * Set once a move stays within 30 degrees of horizontal; cleared on the ACTION_UP that
     * follows, just before that event is routed to onTouchEvent.
     */
    private volatile boolean isSliding = false;
    /**
     * Set when a move angles past 30 degrees or the gesture runs past 500 ms; reset on each
     * ACTION_DOWN. While set, later moves fall through to normal dispatch.
     */
    private volatile boolean isSlideAborted = false;

    /**
     * Start of the current gesture, truncated to int; every angle is measured from this point.
     */
    private volatile Point touchDownPoint;
    /**
     * Wall-clock millis of the last ACTION_DOWN, used for the 500 ms cutoff in onTouchEvent.
     */
    private volatile long touchDownTime;

    /**
     * Gates slide handling; while false, both touch overrides hand the event to the superclass.
     */
    private volatile boolean horizontalSlideEnabled = false; // 水平拖动标识

    private volatile VelocityTracker velocityTracker = null; // 速度追踪器
    private volatile static HashMap<Integer, Object> transmitDataMap = new HashMap<>();
    /**
     * Returns the shown toast so the caller can cancel it; null or empty text shows nothing and
     * returns null.
     */
    public Toast showToast(String txt) {
        if (txt != null && !txt.isEmpty()) {
            Toast toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (horizontalSlideEnabled) {
            // The down event still reaches child views, but is reported as unhandled; the
            // direction is decided later on moves.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownPoint = new Point((int) ev.getX(), (int) ev.getY());
                isSlideAborted = false;
                touchDownTime = System.currentTimeMillis();
                super.dispatchTouchEvent(ev);
                return false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (!isSlideAborted) {
                    Point movePoint = new Point((int) ev.getX(), (int) ev.getY());
                    // Example: down (0,0) and move (100,40) give distance 107 and angle 21, a
                    // valid slide; a move to (30,20) is only 36 px away and yields 999999, so
                    // nothing is decided yet.
                    int slideAngle = getSlideAngle(touchDownPoint, movePoint);
                    // Only the 999999 sentinel exceeds 360 (no down point, or too short a move),
                    // so the move is left to normal dispatch.
                    if (slideAngle > 360) {
                        // "无效触摸区域";
                    } else if (slideAngle > 30) {
                        // "斜向触摸区域";
                        isSlideAborted = true;
                    } else {
                        // "有效滑动区域";
                        isSliding = true;
                        // Consuming the move here keeps child views from receiving it.
                        onTouchEvent(ev);
                        return true;
                    }
                }
            } else if ((ev.getAction() == MotionEvent.ACTION_UP)
                    && isSliding) {
                // Cleared first so the next gesture starts fresh, then onTouchEvent sees the
                // release.
                isSliding = false;
                onTouchEvent(ev);
                return true;
            }
        }
        // Reached when slide handling is off, for aborted or undecided moves, and for an ACTION_UP
        // that did not slide.
        return super.dispatchTouchEvent(ev);
    }

    // 返回两点连线与水平方向的夹角（度），距离过短或点为空时返回999999
    protected int getSlideAngle(Point downPoint, Point upPoint) {
        if (downPoint == null || upPoint == null) {
            return 999999;
        }
        // The truncated distance is never less than the vertical gap, so the asin ratio stays
        // within 0..1, giving 0 for horizontal up to 90 for vertical.
        int  sideA = (int) Math.sqrt(Math.pow(downPoint.x - upPoint.x, 2)
                + Math.pow(downPoint.y - upPoint.y, 2));
        if (sideA < 50) {
            return 999999;
        }
        return (int) Math.toDegrees(Math.asin((double) Math.abs(upPoint.y
                - downPoint.y)
                / (double) sideA));
    }

    public void hideLoadingView() {
        LoadingManager.getInstance().hideLoading();
    }

    public void showLoading() {
        LoadingManager.getInstance().showLoading(this);
    }
    @Override
    public void finish() {
        // Deregisters before the superclass finish; onDestroy deregisters too, covering activities
        // destroyed without finish being called.
        TITApplication.getInstance().removeActivity(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TITApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TITApplication.getInstance().removeActivity(this);
        Log.v("ElteTor", getLocalClassName() + " goodbye");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v("ElteTor", getLocalClassName() + " onResume");
        // Portrait is forced only below API 26; on newer versions the orientation is left as
        // requested elsewhere.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止翻转
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /***
     * 设置拖动监听事件器
     * @param listener
     */
    public void setOnHorizontalSlideListener(OnHorizontalSlideListener listener) {

    }

    /***
     * 显示loading界面
     * @param style
     */
    public void showLoadingView(LoadingManager.LoadingStyle style) {
        LoadingManager.getInstance().showLoadingWithStyle(this,style);
    }
    public interface OnHorizontalSlideListener {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs on every event, even with slide handling off: a gesture more than 500 ms past
        // ACTION_DOWN is marked aborted.
        if ((System.currentTimeMillis() - touchDownTime) > 500) {
            isSlideAborted = true;
        }
        // Aborted slides report unhandled, so the event is not consumed here.
        if (horizontalSlideEnabled && isSlideAborted) {
            return false;
        }
        if (horizontalSlideEnabled) {
            // 依次获取最后一次点的速度
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            // If there is no recorded down point, this event becomes the start point and nothing
            // else is computed.
            if (touchDownPoint == null) {
                touchDownPoint = new Point((int) ev.getX(), (int) ev.getY());
                return true;
            } else {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int speed = 0;
                    if ((int) ev.getX() > touchDownPoint.x) { // 点击移动方向是向右
                        // computeCurrentVelocity(1000) gives pixels per second; a leftward move
                        // takes the absolute X velocity, so speed is a magnitude in both
                        // directions.
                        velocityTracker.computeCurrentVelocity(1000);
                        speed = (int) velocityTracker.getXVelocity();
                    } else {
                        velocityTracker.computeCurrentVelocity(1000);
                        speed = (int) Math.abs(velocityTracker.getXVelocity());// 点击移动方向是向左
                    }
                }
                // While slide handling is on, every event that gets this far reports consumed.
                return true;
            }
        } else {
            return super.onTouchEvent(ev);
        }
    }

}
