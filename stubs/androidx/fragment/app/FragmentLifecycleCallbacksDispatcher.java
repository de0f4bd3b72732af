// Stand-in for androidx.fragment's FragmentLifecycleCallbacksDispatcher: the dispatch calls the
// app's merged fragment code makes on a parent manager's dispatcher.
package androidx.fragment.app;

/**
 * Unlike the library's, these take only onlyRecursive, not the fragment and its context, bundle or
 * view.
 */
public interface FragmentLifecycleCallbacksDispatcher {
    void dispatchOnFragmentPreAttached(boolean onlyRecursive);

    void dispatchOnFragmentAttached(boolean onlyRecursive);

    void dispatchOnFragmentPreCreated(boolean onlyRecursive);

    void dispatchOnFragmentCreated(boolean onlyRecursive);

    void dispatchOnFragmentActivityCreated(boolean onlyRecursive);

    void dispatchOnFragmentViewCreated(boolean onlyRecursive);

    void dispatchOnFragmentStarted(boolean onlyRecursive);

    void dispatchOnFragmentResumed(boolean onlyRecursive);

    void dispatchOnFragmentPaused(boolean onlyRecursive);

    void dispatchOnFragmentStopped(boolean onlyRecursive);

    void dispatchOnFragmentSaveInstanceState(boolean onlyRecursive);

    void dispatchOnFragmentDestroyed(boolean onlyRecursive);

    void dispatchOnFragmentDetached(boolean onlyRecursive);
}
