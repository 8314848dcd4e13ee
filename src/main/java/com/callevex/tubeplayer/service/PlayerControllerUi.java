/*
 * Turns touches on a transparent panel over the floating player into a tap, which maximizes the
 * player, or a drag, which moves the overlay window while the player is in top-view mode. It also
 * hides the loading indicator once the YouTube player is ready and passes duration and
 * current-second updates to the Player singleton. While the player is locked every touch is
 * consumed and ignored.
 */
package com.callevex.tubeplayer.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.callevex.tubeplayer.R;

class PlayerControllerUi extends AbstractYouTubePlayerListener {

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mView;

    private View progressbar;

    /**
     * Phone Window Manger
     */
    private int mViewX;
    private int mViewY;
    private float mTouchX;
    private float mTouchY;
    private long pressStartTime;
    private boolean stayedWithinClickDistance;
    /**
     * Pixels of movement on either axis before a press stops counting as a tap; MAX_CLICK_DURATION
     * is the longest tap in milliseconds.
     */
    private static final int MAX_CLICK_DISTANCE = 15;
    private static final int MAX_CLICK_DURATION = 1000;

    PlayerControllerUi(View view, WindowManager mWindowManager, WindowManager.LayoutParams mParams, View mView) {
        this.mWindowManager = mWindowManager;
        this.mParams = mParams;
        this.mView = mView;
        initViews(view);
    }

    @Override
    public void onReady() {
        progressbar.setVisibility(View.GONE);
    }


    @Override
    public void onVideoDuration(float duration) {
        Player.getInstance().setDuration(duration);
    }

    @Override
    public void onCurrentSecond(float second) {
        Player.getInstance().setCurrentSecond(second);
    }

    /**
     * initViews - WindowManger View Touch Event
     */
    private void initViews(View view) {
        View panel = view.findViewById(R.id.panel);
        progressbar = view.findViewById(R.id.progressbar);
        // Alpha 0 keeps the panel invisible while it still receives touches.
        panel.setAlpha(0);

        panel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                /**
                 * Player Lock
                 */
                if (Player.getInstance().isBisLock()) return true;

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        // Raw screen coordinates are used because the view moves with the window,
                        // so view-relative ones would shift under the finger mid-drag; the
                        // window's start position is saved so moves add to it.
                        mTouchX = motionEvent.getRawX();
                        mTouchY = motionEvent.getRawY();

                        mViewX = mParams.x;
                        mViewY = mParams.y;
                        stayedWithinClickDistance = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        long pressDuration = System.currentTimeMillis() - pressStartTime;

                        // Example: a 300 ms press that never strayed over 15 pixels maximizes the
                        // player if it is not already; a 1200 ms press, or one that moved 20
                        // pixels, does not.
                        if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
                            if (!Player.getInstance().isPlayerMaximize()) Player.getInstance().PlayerMaximize();
                        }
                        view.performClick();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: down at (100, 200) and now at (110, 230) gives x = 10, y = 30;
                        // y exceeds 15, so the gesture stays a drag, and in top view the window
                        // moves to its start plus (10, 30).
                        int x = (int) (motionEvent.getRawX() - mTouchX);
                        int y = (int) (motionEvent.getRawY() - mTouchY);

                        if ((Math.abs(x) > MAX_CLICK_DISTANCE || Math.abs(y) > MAX_CLICK_DISTANCE) && stayedWithinClickDistance)
                            stayedWithinClickDistance = false;

                        if (Player.getInstance().isPlayerTopView()) {
                            mParams.x = mViewX + x;
                            mParams.y = mViewY + y;
                            mWindowManager.updateViewLayout(mView, mParams);
                        }
                        break;

                    default:
                        break;
                }
                // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming
                // to this listener.
                return true;
            }
        });
    }
}
