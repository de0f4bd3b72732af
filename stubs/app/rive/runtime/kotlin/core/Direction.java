// Stand-in for the Rive runtime's Direction enum (rive-android is served only as an AAR).
package app.rive.runtime.kotlin.core;

public enum Direction {
    BACKWARDS, FORWARDS, AUTO
}
