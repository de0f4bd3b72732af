// Stand-in for androidx.fragment's FragmentManager, with the fields the app's merged fragment code
// reads under their short names: p parent fragment, n host, k lifecycle-callbacks dispatcher,
// w fragments waiting for an IntentSender result, c fragment store; z(level) tells if logging is on.
package androidx.fragment.app;

import android.util.Log;

import java.util.ArrayDeque;

public abstract class FragmentManager {
    public Fragment p;
    public FragmentHostCallback n;
    public FragmentLifecycleCallbacksDispatcher k;
    public final ArrayDeque<LaunchedFragmentInfo> w = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();

    public static boolean z(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /** A fragment that started an IntentSender and waits for its result. */
    public static class LaunchedFragmentInfo {
        /** The waiting fragment's id. */
        public final String f;

        public LaunchedFragmentInfo(String who) {
            this.f = who;
        }
    }
}
