package com.amazon.aria;

/** Exception handler that leaves uncaught exceptions unhandled. */
public final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {
  public final int variant;

  public UncaughtExceptionReporter(int i) {
    this.variant = i;
  }

  /**
   * Installed on a thread, this handler replaces default handling, so uncaught exceptions are
   * neither reported nor rethrown.
   */
  @Override
  public final void uncaughtException(Thread thread, Throwable th) {
    // Neither variant acts on the exception.
  }
}
