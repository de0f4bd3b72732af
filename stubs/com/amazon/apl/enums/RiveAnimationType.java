// Stand-in for the view library's RiveAnimationType enum.
package com.amazon.apl.enums;

public enum RiveAnimationType {
    kRiveAnimationTypeTimeline,
    kRiveAnimationTypeStateMachine
}
