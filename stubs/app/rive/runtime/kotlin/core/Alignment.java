// Stand-in for the Rive runtime's Alignment enum (rive-android is served only as an AAR).
package app.rive.runtime.kotlin.core;

public enum Alignment {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
