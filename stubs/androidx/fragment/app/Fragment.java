// Stand-in for androidx.fragment's Fragment, with the members the app's merged fragment code names
// (e() is the fragment's parent FragmentManager). The app creates no fragments.
package androidx.fragment.app;

public class Fragment {
    FragmentManager mFragmentManager;

    /** The FragmentManager this fragment is attached to. */
    public final FragmentManager e() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return mFragmentManager;
    }
}
