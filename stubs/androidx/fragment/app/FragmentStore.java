// Stand-in for androidx.fragment's FragmentStore: the active fragments by id; c(who) finds one.
package androidx.fragment.app;

import java.util.HashMap;

public final class FragmentStore {
    private final HashMap<String, Fragment> active = new HashMap<>();

    public Fragment c(String who) {
        return who == null ? null : active.get(who);
    }
}
