/*
 * Launches the app under Robolectric with native graphics, from the launcher through to the main
 * screen. Each started intent is followed by hand: the splash's intent builds SplashMainActivity,
 * and its intent builds MainActivity. The test then clicks each bottom tab in turn and waits a
 * fixed 1.5 seconds. For each tab it prints the visible texts collect gathers and any activity the
 * tab started, then renders the window to a PNG with write.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.SplashActivity;
import cn.veltelio.shipping.activity.SplashMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in server, then the launcher under Robolectric, on to the main
 * screen; prints what each tab shows and writes a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started before the splash is built, so requests made during launch reach
        // it.
        AppTestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent advert = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher -> " + advert.getComponent().getShortClassName());
        SplashMainActivity splashMain = Robolectric.buildActivity(SplashMainActivity.class, advert).setup().get();
        Intent main = nextStarted(splashMain);
        System.out.println("splash -> " + main.getComponent().getShortClassName());
        // visible() attaches and lays out the window, which gives the decor view the nonzero size
        // that write needs to create its bitmap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        int[] menus = {R.id.menu_home, R.id.menu_order, R.id.menu_service, R.id.menu_mine};
        String[] names = {"home", "order", "service", "mine"};
        for (int i = 0; i < menus.length; i++) {
            activity.findViewById(menus[i]).performClick();
            // Waits by wall-clock time rather than by a condition, so whatever a tab loads within
            // 1.5 seconds is what gets printed and drawn.
            long shown = System.currentTimeMillis() + 1500;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > shown);
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collect(root, text);
            System.out.println("== tab " + names[i] + ":" + text);
            // Only the first intent queued since the last tab is printed; any later ones stay in
            // the queue.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("   tab " + names[i] + " started " + started);
            }
            // The path is relative to the working directory; FileOutputStream throws if no target
            // directory exists there.
            write(root, new File("target/start-" + names[i] + ".png"));
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped along with its whole subtree, even if its children
        // are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks depth-first in child order and records each non-empty TextView, including buttons,
        // since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void write(View root, File file) throws Exception {
        // Draws the view tree into a bitmap of the root's own size. PNG is lossless, so the
        // quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + file);
    }
}
