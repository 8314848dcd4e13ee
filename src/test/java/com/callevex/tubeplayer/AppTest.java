package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.tubeplayer.common.TestMyGlobalApp;
import com.callevex.tubeplayer.common.activity.IntroActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What a user and Android do between the app's screens, for the tests and the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The process ends with the test: its background work first, which the next test would meet. */
    @After
    public void endProcess() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 200);
        TestMyGlobalApp.end();
    }

    protected static TestMyGlobalApp app() {
        return (TestMyGlobalApp) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work runs (bounded). */
    protected static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 300);
    }

    protected static boolean waitFor(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The next activity the app started, launched as Android launches it. */
    protected static <T extends Activity> T launchNext(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull("no activity was started", next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return launch(expected, next[0]);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return launchController(type, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> launchController(Class<T> type, Intent intent) {
        idle(); // what the app had posted (the player service's connection) comes first
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Starts the app at IntroActivity and follows the screens it opens until one waits. */
    protected static Activity startApp() {
        Activity screen = launch(IntroActivity.class);
        while (true) {
            Intent[] next = new Intent[1];
            // the intro waits on the servers; other screens open the next one at once or never
            waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, screen instanceof IntroActivity ? 300 : 20);
            if (next[0] == null) return screen;
            try {
                screen = launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** A tap on the view with that id in the list's row, such as its option button. */
    protected static void rowButton(ListView list, int row, int id) {
        idle();
        assertTrue(list.getChildAt(row).findViewById(id).performClick());
        idle();
    }

    /** A tap on the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A tap on the row, as the list reports it. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    protected static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /** A tap on the item of the open popup menu with that title. */
    protected static void pickMenuItem(int titleId) {
        idle();
        String title = app().getString(titleId);
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            for (ListView list : find(windows.get(w), ListView.class)) {
                for (int p = 0; p < list.getCount(); p++) {
                    Object item = list.getItemAtPosition(p);
                    if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
                        idle();
                        return;
                    }
                }
            }
        }
        fail("no menu item " + title);
    }

    /** The shown menu items' titles of the open popup menu. */
    protected static List<String> menuTitles() {
        idle();
        List<String> titles = new ArrayList<>();
        List<View> windows = windows();
        for (ListView list : find(windows.get(windows.size() - 1), ListView.class)) {
            for (int p = 0; p < list.getCount(); p++) titles.add(((MenuItem) list.getItemAtPosition(p)).getTitle().toString());
        }
        return titles;
    }

    /** The views the window manager shows: the screens, popups and the player's overlay. */
    protected static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The overlay player's window, null while none is shown. */
    protected static View overlay() {
        for (View view : windows()) {
            if (view.findViewById(R.id.Player_root) != null) return view;
        }
        return null;
    }

    protected static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Draws the view into target/screens/<name>.png (with native graphics). */
    protected static File picture(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    protected static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
