// Stand-in for the Rive runtime's RendererType enum (rive-android is served only as an AAR).
package app.rive.runtime.kotlin.core;

public enum RendererType {
    Rive, Canvas
}
