// Stand-in for the view library's RiveLoopMode enum.
package com.amazon.apl.enums;

public enum RiveLoopMode {
    kRiveLoopModeAuto,
    kRiveLoopModeOneShot,
    kRiveLoopModeLoop,
    kRiveLoopModePingPong
}
