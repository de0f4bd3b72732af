// Stand-in for a UI fragments library's (androidx fragment) callback, as its implementer names it.
package app.fragment;

public interface FragmentCallback {
}
