// Stand-in for the Rive runtime's LinearAnimationInstance: a timeline with a duration, loop mode,
// direction and current time (read from the stand-in file description, see File).
package app.rive.runtime.kotlin.core;

public final class LinearAnimationInstance implements PlayableInstance {
    /** What one advance did to the timeline. */
    public enum AdvanceResult { ADVANCED, LOOPED, ENDED }

    private final String name;
    private final float duration;
    private final Loop fileLoop;
    private Loop loop;
    private Direction direction = Direction.FORWARDS;
    private float time;

    LinearAnimationInstance(String name, float duration, Loop fileLoop) {
        this.name = name;
        this.duration = duration;
        this.fileLoop = fileLoop;
        this.loop = fileLoop;
    }

    @Override
    public String getName() {
        return name;
    }

    public Loop getLoop() {
        return loop;
    }

    /** AUTO keeps the loop mode stored in the file. */
    public void setLoop(Loop loop) {
        this.loop = loop == Loop.AUTO ? fileLoop : loop;
    }

    public Direction getDirection() {
        return direction;
    }

    /** AUTO keeps the current direction. */
    public void setDirection(Direction direction) {
        if (direction != Direction.AUTO) {
            this.direction = direction;
            if (time == 0 && direction == Direction.BACKWARDS) {
                time = duration;
            }
        }
    }

    public void reset() {
        time = direction == Direction.BACKWARDS ? duration : 0;
    }

    public AdvanceResult advance(float elapsedSeconds) {
        float next = time + (direction == Direction.BACKWARDS ? -elapsedSeconds : elapsedSeconds);
        if (next >= 0 && next <= duration) {
            time = next;
            return AdvanceResult.ADVANCED;
        }
        switch (loop) {
            case LOOP:
                time = direction == Direction.BACKWARDS ? duration + next : next - duration;
                return AdvanceResult.LOOPED;
            case PINGPONG:
                direction = direction == Direction.BACKWARDS ? Direction.FORWARDS : Direction.BACKWARDS;
                time = next < 0 ? -next : 2 * duration - next;
                return AdvanceResult.LOOPED;
            default:
                time = next < 0 ? 0 : duration;
                return AdvanceResult.ENDED;
        }
    }

    @Override
    public String toString() {
        return "LinearAnimationInstance(" + name + ")";
    }
}
