// Stand-in for a UI fragments library's (androidx fragment) holder of a fragment.
package app.fragment;

public class FragmentHolder {
}
