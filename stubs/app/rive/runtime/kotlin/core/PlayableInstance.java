// Stand-in for the Rive runtime's PlayableInstance: a timeline or a state machine of an artboard.
package app.rive.runtime.kotlin.core;

public interface PlayableInstance {
    String getName();
}
