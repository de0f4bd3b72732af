// Stand-in for the Rive runtime's Fit enum (rive-android is served only as an AAR).
package app.rive.runtime.kotlin.core;

public enum Fit {
    FILL, CONTAIN, COVER, NONE, SCALE_DOWN
}
