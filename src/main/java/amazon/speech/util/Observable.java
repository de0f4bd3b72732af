package amazon.speech.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable that can be registered to and notified about updates.
 * <p>
 * Usage:
 * class MyObservable extends Observable<SomeType> {}
 * MyObservable myObservable = ...
 * myObservable.registerObserver(MyObserver);
 */
public abstract class Observable<T> {
    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, Observable.class);

    /**
     * CopyOnWriteArrayList lets observers register or deregister from inside onUpdate.
     * Notification iterates a snapshot, so such changes take effect from the next notify.
     */
    private final List<Observer<T>> mObservers = new CopyOnWriteArrayList<Observer<T>>();

    /**
     * Deregister an observer.
     *
     * @param observer to deregister
     */
    public void deregisterObserver(Observer<T> observer) {
        if (!mObservers.remove(observer)) {
            android.util.Log.w(TAG, "Cannot deregister observer that is not registered.");
        }
    }

    /**
     * Notify observers and call the update method of each.
     *
     * @param update object to pass on
     */
    public void notifyObservers(T update) {
        for (Observer<T> observer : mObservers) {
            // An exception thrown by one observer stops notification of the observers after it.
            observer.onUpdate(update);
        }
    }

    /**
     * Register an observer.
     *
     * @param observer to register
     */
    public void registerObserver(Observer<T> observer) {
        if (mObservers.contains(observer)) {
            android.util.Log.w(TAG, "Cannot register same observer twice.");
        } else {
            // Inserted at the front, so the most recently registered observer is notified first.
            mObservers.add(0, observer);
        }
    }

    /**
     * Implement this to react to updates. See Observable#registerObserver and deregisterObserver.
     */
    public static interface Observer<T> {
        public void onUpdate(T updated);
    }
}
