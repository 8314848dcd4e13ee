package com.callevex.tubeplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.callevex.tubeplayer.ui.setting.Manual;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its users start it: IntroActivity, then each screen it opens, until one
 * waits for the user. Saves a picture of it (target/screens) and prints its texts. A first start
 * waits on the manual; leaving it goes on to the main screen, where a second start also lands.
 * There a tap on the newest video opens the player: pictures of it maximized, minimized and locked.
 * Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = show(startApp(), "first start");
        if (screen instanceof Manual) {
            screen.findViewById(R.id.manual_close).performClick();
            show(launchNext(com.callevex.tubeplayer.ui.main.MainActivity.class), "after the manual");
        }
        Activity main = show(startApp(), "second start");

        // a tap on the newest video opens the overlay player: maximized, minimized, locked
        main.findViewById(R.id.view).findViewById(R.id.mainslideThumb).performClick();
        waitFor(() -> false, 60);
        View player = overlay();
        showPlayer(main, player, "PlayerMaximized");
        click(player, R.id.ivSetMinimization);
        showPlayer(main, player, "PlayerMini");
        View panel = player.findViewById(R.id.panel); // a tap on the mini player maximizes it
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        click(player, R.id.btn_lockopen);
        showPlayer(main, player, "PlayerLocked");
    }

    /** The screen with the player's window over it, where the window manager puts it. */
    private static void showPlayer(Activity screen, View player, String name) throws Exception {
        idle();
        View decor = screen.getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) player.getLayoutParams();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        canvas.translate(params.x, (params.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? decor.getHeight() - player.getHeight() - params.y : params.y);
        player.draw(canvas);
        System.out.println("== " + name + " -> " + save(bitmap, name));
        for (String text : texts(player)) System.out.println("   " + text);
    }

    private static Activity show(Activity screen, String when) throws Exception {
        waitFor(() -> false, 60); // let images and lists arrive
        String name = screen.getClass().getSimpleName() + ("second start".equals(when) ? "2" : "");
        System.out.println("== " + when + ": " + name + " -> " + picture(screen.getWindow().getDecorView(), name));
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("   " + text);
        return screen;
    }
}
