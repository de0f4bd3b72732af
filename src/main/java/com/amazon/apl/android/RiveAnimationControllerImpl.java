/*
 * Forwards Rive playback commands to a view: play, pause, stop, fireState and setInput each call
 * the matching view method. release frees the view's animation resources and drops the reference,
 * so later commands are ignored.
 */
package com.amazon.apl.android;

import android.annotation.SuppressLint;

import com.amazon.apl.android.views.APLRiveAnimationView;
import com.amazon.apl.enums.RiveAnimationType;
import com.amazon.apl.enums.RiveDirection;
import com.amazon.apl.enums.RiveInputType;
import com.amazon.apl.enums.RiveLoopMode;

@SuppressLint("LongLogTag")
public class RiveAnimationControllerImpl implements IRiveAnimationController {
    private static final String TAG = "RiveAnimationControllerImpl";

    /**
     * Volatile, so a release on one thread is seen by commands on another. Each command copies the
     * field to a local once, so it cannot turn null between the check and the call.
     */
    private volatile APLRiveAnimationView mView;
    
    public RiveAnimationControllerImpl(APLRiveAnimationView view) {
        this.mView = view;
    }
    
    @Override
    public void fireState(String name, String input) {
        APLRiveAnimationView view = mView;
        if (view != null) {
            view.fireStateMachineState(name, input);
        }

    }
    
    @Override
    public void pause(String name, RiveAnimationType type) {
        APLRiveAnimationView view = mView;
        if (view != null) {
            view.pauseAnimation(name, type);
        }
    }
    
    @Override
    public void play(String name, RiveAnimationType type, RiveLoopMode loopMode, RiveDirection direction) {
        APLRiveAnimationView view = mView;
        if (view != null) {
            view.playAnimation(name, type, loopMode, direction);
        }
    }

    @Override
    public synchronized void release() {
        // Synchronized, so two concurrent releases cannot both free the resources; after the first
        // one, the field is null and the second does nothing.
        if (mView != null) {
            mView.releaseRiveAnimationResources();
            mView = null;
        }
    }

    @Override
    public void setInput(String name, String input, RiveInputType type, Object value) {
        APLRiveAnimationView view = mView;
        if (view != null) {
            view.setStateMachineInput(name, type, input, value);
        }
    }

    @Override
    public void stop(String name, RiveAnimationType type) {
        APLRiveAnimationView view = mView;
        if (view != null) {
            view.stopAnimation(name, type);
        }
    }
}
