/*
 * Adds an indeterminate large spinner to the activity's content frame, centred by its FrameLayout
 * gravity, and switches it between VISIBLE and GONE. It is added after the screen's own views, so
 * it draws over them.
 */
package com.callevex.tubeplayer.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress spinner laid over the middle of the activity's content, hidden until show().
 */
public class ProgressBarHandler {
    private final ProgressBar mProgressBar;

    public ProgressBarHandler(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        content.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden at once, so nothing spins until a caller asks for it, and GONE keeps it out of
        // layout until then.
        hide();
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.GONE);
    }
}
