/*
 * Shared helpers for Robolectric tests: starting StandInServer on port 8086, running the main
 * looper until background results arrive, and driving screens the way a user would. Every tap goes
 * through apart(), which sleeps real time and rewinds the static lastClickTime in AppUtils so that
 * the app's fast-click guard lets the tap through. login() clears the current user, then fills in
 * and submits the login screen. It then waits for two things: the next screen to start, and the
 * chat login to appear in AppPrefs.
 */
package cn.veltelio.shipping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the stand-in server, and waiting for background work on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void startServer() {
        StandInServer.start(8086);
    }

    /** Runs the main looper until the condition holds; background calls answer through it. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time, so a condition that never holds fails
        // with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks posted to the main looper, which is how results from
            // worker threads reach the condition. The 50 ms sleep gives those threads real time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap as a user's taps come: see apart(). */
    public static void tap(android.view.View view) {
        apart();
        view.performClick();
    }

    /**
     * Half a second, as between a user's taps, while background work goes on. AppUtils.isNotFastClick()
     * drops a tap within 500 ms of the last one on Robolectric's clock, which stands still between
     * idles and starts again with each test, so the last tap is set half a second back on it too.
     */
    public static void apart() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The field is written by name through reflection, so renaming it in AppUtils makes every
        // tap here fail at runtime. The value is taken from SystemClock, the same clock that the
        // guard reads.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", SystemClock.uptimeMillis() - 500);
    }

    /** Scrolls the list to its last row and drags the layout up, as a user pulls for the next page. */
    public static void pullUp(android.widget.AbsListView list, android.view.View layout) {
        // Selecting the last row puts the list at its end before the drag. The 100 ms of looper
        // time lets the selection be laid out.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture: a press at y=400, a move
        // to 250, then a release at 100. That is a 300-pixel upward drag spread over 100 ms of
        // event time.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals. The intent has to be kept the first time it is non-null, since
        // getNextStartedActivity removes each intent it returns.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through the login screen, as a user does, and waits for the chat login too. */
    public static void login(String userName, String password) {
        // Logging out first means the login screen starts with no user, instead of finding an
        // earlier test's session.
        User.currentUser().logout();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txt_mobile)).setText(userName);
        ((EditText) activity.findViewById(R.id.txt_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // A started activity shows that the login went through; the chat login data in AppPrefs
        // may arrive later, hence the second wait.
        nextStarted(activity);
        waitFor(() -> AppPrefs.get(RuntimeEnvironment.getApplication()).getChatLogn() != null);
    }
}
