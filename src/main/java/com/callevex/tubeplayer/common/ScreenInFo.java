package com.callevex.tubeplayer.common;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen size that the maximized player fills: the area above the soft-key bar where the
 * device has one, else the whole screen.
 */
public class ScreenInFo {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    // 기기 화면 하단에 소프트키(내비게이션 바)가 있는지 확인한다.
    public static boolean isScreenSoftKey(Context context) {
        Display display = getDisplay(context);
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    // 소프트키를 뺀 화면 크기
    public static void setScreenInfo(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    // 소프트키가 없는 화면 전체 크기
    public static void setNoSoftKeyScreenInfo(Context context) {
        Point size = new Point();
        getDisplay(context).getRealSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
