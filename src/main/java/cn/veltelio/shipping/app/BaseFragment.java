/*
 * Gives every support fragment of the app the same base. onAttach stores the host activity, the
 * toast helpers show short toasts through it, and a plain title field is set and read by whoever
 * builds the tabs.
 */
package cn.veltelio.shipping.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's support fragments: the host activity as mContext, a page title for tab
 * adapters, and toasts.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set when the fragment is attached, so it can be used from onCreateView on.
     */
    protected Activity mContext;

    /**
     * Count kept by a fragment between its own callbacks (HomeFragment: headlines in the first
     * strip).
     */
    protected int signNum;

    /**
     * The fragment's event bus. Nothing in the app registers to it or posts on it; OrderFragment
     * unregisters itself when destroyed.
     */
    protected EventBus eventBus = new EventBus();

    private String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is ever attached to a Context that is
        // not an Activity.
        mContext = (Activity) context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Uses mContext, which is null until onAttach runs, so call this only while the fragment is
     * attached.
     */
    protected void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The plainest bus that OrderFragment's unregister call needs: the app has no register or post
     * call, so there is never a subscriber to remove.
     */
    public static class EventBus {

        public void unregister(Object subscriber) {
        }
    }
}
