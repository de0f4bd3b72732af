/*
 * Describes a callable member: invoke it by position or by named map, and inspect its parameters,
 * return type, visibility and modifiers.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface Callable2 extends Broadcaster {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    WindowInstanceAction getReturnType();

    List getTypeParameters();

    WindowInstanceCallback getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
