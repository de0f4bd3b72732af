/*
 * Passes an uncaught exception first to the handler the owner currently holds in exceptionHandler,
 * then to the optional next handler. A null next handler is skipped.
 */
package com.amazon.aria;

public final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final AriaGlobals owner;
    public final Thread.UncaughtExceptionHandler nextHandler;

    public ChainedExceptionHandler(AriaGlobals ariaGlobals, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.owner = ariaGlobals;
        this.nextHandler = uncaughtExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // The owner's field is read on every call, so replacing exceptionHandler later takes
        // effect.
        this.owner.exceptionHandler.uncaughtException(thread, th);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.nextHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
