package com.callevex.tubeplayer;

import android.app.Activity;

import com.callevex.tubeplayer.ui.setting.Manual;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its users start it: IntroActivity, then each screen it opens, until one
 * waits for the user. Saves a picture of it (target/screens) and prints its texts. A first start
 * waits on the manual; leaving it goes on to the main screen, where a second start also lands.
 * Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = show(startApp(), "first start");
        if (screen instanceof Manual) {
            screen.findViewById(R.id.manual_close).performClick();
            show(launchNext(com.callevex.tubeplayer.ui.main.MainActivity.class), "after the manual");
        }
        show(startApp(), "second start");
    }

    private static Activity show(Activity screen, String when) throws Exception {
        waitFor(() -> false); // let images and lists arrive
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + when + ": " + name + " -> " + picture(screen.getWindow().getDecorView(), name));
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("   " + text);
        return screen;
    }
}
