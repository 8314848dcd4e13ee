/*
 * Row layout that passes its checked state to the child view with id playlist_radio, so a list
 * that checks and unchecks Checkable rows drives that child. The child is looked up again on every
 * call. When it is absent, the row reads as unchecked and changes do nothing.
 */
package com.callevex.tubeplayer.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.callevex.tubeplayer.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * Rewritten by each call below and read only within that same call.
     */
    private Checkable checkable;

    public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setChecked(boolean checked) {
        checkable = findViewById(R.id.playlist_radio);
        if (checkable == null) return;
        checkable.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        checkable = findViewById(R.id.playlist_radio);
        return checkable != null && checkable.isChecked();
    }

    @Override
    public void toggle() {
        checkable = findViewById(R.id.playlist_radio);
        if (checkable == null) return;
        checkable.toggle();
    }
}
