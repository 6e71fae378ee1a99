/*
 * Drives the app's start-up paths under Robolectric, which records activity starts instead of
 * running them. Each test builds the first activity, reads the Intent it started, and builds the
 * next activity from that Intent. The tests follow the splash chain to the main screen's tabs,
 * check that the saved language survives start-up, check that a push id is routed to the
 * push-message screen, and check the timed campaign splash.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;

import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.PushMsgActivity;
import cn.veltelio.shipping.activity.SplashActivity;
import cn.veltelio.shipping.activity.SplashMagicActivity;
import cn.veltelio.shipping.activity.SplashMainActivity;
import cn.veltelio.shipping.fragment.ChatFragment;
import cn.veltelio.shipping.fragment.HomeFragment;
import cn.veltelio.shipping.fragment.OrderFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.veltelio.shipping.prefs.AppPrefs;

/** J01 and J02: from the launcher through the splash screens to the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void launcherShowsTheAdvertThenTheTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity removes the Intent it returns from Robolectric's record, so each
        // start can be read only once.
        Intent advert = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashMainActivity.class.getName(), advert.getComponent().getClassName());

        // The advert screen is built with the very Intent the splash started, so whatever extras
        // it carried reach it.
        SplashMainActivity splashMain = Robolectric.buildActivity(SplashMainActivity.class, advert).setup().get();
        Intent main = nextStarted(splashMain);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home tab must already be showing after setup, before any click.
        assertTrue(tab(mainActivity, "首页") instanceof HomeFragment);
        mainActivity.findViewById(R.id.menu_order).performClick();
        assertTrue(tab(mainActivity, "订单") instanceof OrderFragment);
        mainActivity.findViewById(R.id.menu_service).performClick();
        assertTrue(tab(mainActivity, "客服") instanceof ChatFragment);
        // Besides the visible fragment, the clicked menu view itself must end up selected.
        assertTrue(mainActivity.findViewById(R.id.menu_service).isSelected());
    }

    @Test
    public void startKeepsTheChosenLanguage() {
        // The language is saved before SplashActivity runs, so the string check below shows
        // whether start-up keeps it.
        AppPrefs.get(RuntimeEnvironment.getApplication()).setLanguage("zh");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("请先登录", mainActivity.getString(R.string.no_login));
    }

    @Test
    public void pushIdGoesOnToThePushMessage() {
        // Only the pushId extra is set; the splash is expected to start PushMsgActivity directly
        // rather than the advert, and to pass the same value on.
        Intent push = new Intent().putExtra("pushId", "42");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PushMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("pushId"));
    }

    @Test
    public void campaignSplashOpensTheMainScreenAfterASecond() {
        SplashMagicActivity splash = Robolectric.buildActivity(SplashMagicActivity.class).setup().get();
        // Moves the main looper's clock 1100 ms, just past one second, so a start delayed by a
        // second has fired. With less time, no Intent is recorded and the next line fails on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the fragment tagged with the tab title only while it is visible, else null, so
     * instanceof fails for a hidden or missing tab. Idling first runs the fragment transactions
     * that menu clicks post to the main looper.
     */
    private static Fragment tab(MainActivity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(title);
        return fragment != null && fragment.isVisible() ? fragment : null;
    }
}
