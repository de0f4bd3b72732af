// Stand-in for the Rive runtime's Loop enum (rive-android is served only as an AAR).
package app.rive.runtime.kotlin.core;

public enum Loop {
    ONESHOT, LOOP, PINGPONG, AUTO
}
