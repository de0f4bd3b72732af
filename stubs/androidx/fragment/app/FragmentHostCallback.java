// Stand-in for androidx.fragment's FragmentHostCallback: g is the hosting activity.
package androidx.fragment.app;

public class FragmentHostCallback {
    public final FragmentActivity g;

    public FragmentHostCallback(FragmentActivity activity) {
        this.g = activity;
    }
}
