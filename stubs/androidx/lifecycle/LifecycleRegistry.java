// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime is served only as an AAR):
// keeps the current state and moves each observer to it one event at a time, in the order the
// observers were added (down events in reverse order), as the library does.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    /**
     * Held strongly, unlike the library, which keeps the owner in a weak reference.
     */
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        this.owner = provider;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Unlike the library, no main-thread check is made, and reaching DESTROYED keeps the observers
     * instead of clearing them.
     */
    public void setCurrentState(State next) {
        if (state == State.INITIALIZED && next == State.DESTROYED) {
            throw new IllegalStateException("no event down from INITIALIZED in component " + owner);
        }
        state = next;
        sync();
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverWithState entry = new ObserverWithState(observer,
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        while (entry.state.compareTo(state) < 0 && observers.containsKey(observer)) {
            entry.dispatch(Event.upFrom(entry.state));
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    private void sync() {
        List<ObserverWithState> entries = new ArrayList<>(observers.values());
        for (int i = entries.size() - 1; i >= 0; i--) {
            ObserverWithState entry = entries.get(i);
            while (entry.state.compareTo(state) > 0 && observers.containsValue(entry)) {
                entry.dispatch(Event.downFrom(entry.state));
            }
        }
        for (ObserverWithState entry : entries) {
            while (entry.state.compareTo(state) < 0 && observers.containsValue(entry)) {
                entry.dispatch(Event.upFrom(entry.state));
            }
        }
    }

    private final class ObserverWithState {
        private final LifecycleEventObserver observer;
        private State state;

        ObserverWithState(LifecycleObserver observer, State initialState) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = initialState;
        }

        void dispatch(Event event) {
            state = event.getTargetState();
            observer.onStateChanged(owner, event);
        }
    }
}
