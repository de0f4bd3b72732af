// Stand-in for androidx.fragment's FragmentManagerImpl.
package androidx.fragment.app;

public class FragmentManagerImpl extends FragmentManager {
}
