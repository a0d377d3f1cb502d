/*
 * Forwards lifecycle events to one observer while keeping the current state in step.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleDispatcher {
    public Lifecycle.State mCurrentState;
    public LifecycleEventObserver mLifecycleObserver;

    public final void dispatchEvent(LifecycleOwner owner, Lifecycle.Event event) {
        Lifecycle.State newState = event.getTargetState();
        Lifecycle.State currentState = mCurrentState;
        // During the callback the state is the lower of the old and target states. For example,
        // CREATED with ON_START stays CREATED until the observer returns, then becomes STARTED.
        mCurrentState = newState.compareTo(currentState) < 0 ? newState : currentState;
        mLifecycleObserver.onStateChanged(owner, event);
        mCurrentState = newState;
    }
}
