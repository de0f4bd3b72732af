/*
 * Extends the callable description with five function modifier flags such as inline, infix and
 * suspend.
 */
package reflect;

import functions.ContextClientWrapper;

public interface Function extends Callable2, ContextClientWrapper {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
