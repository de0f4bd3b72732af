/*
 * Reports which log levels are enabled, from trace up to error.
 */
package logging;

/**
 * A logger's level switches.
 */
public interface ContextClientWrapper {
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();
}
