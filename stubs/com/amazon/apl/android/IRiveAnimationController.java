// Stand-in for the view library's IRiveAnimationController: what a RiveAnimation component asks
// its view to do.
package com.amazon.apl.android;

import com.amazon.apl.enums.RiveAnimationType;
import com.amazon.apl.enums.RiveDirection;
import com.amazon.apl.enums.RiveInputType;
import com.amazon.apl.enums.RiveLoopMode;

public interface IRiveAnimationController {
    void play(String name, RiveAnimationType type, RiveLoopMode loopMode, RiveDirection direction);

    void pause(String name, RiveAnimationType type);

    void stop(String name, RiveAnimationType type);

    void fireState(String name, String input);

    void setInput(String name, String input, RiveInputType type, Object value);

    void release();
}
