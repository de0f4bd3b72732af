package app.sequential;

/**
 * Configuration of a sequential executor: the handler that exceptions
 * thrown by submitted tasks are reported to.
 *
 */
public final class SequentialConfiguration {
    /**
     * The builder's useDefaultErrorHandler defaults to false, so DEFAULT reports errors through a
     * LoggingErrorHandler.
     */
    public static final SequentialConfiguration DEFAULT = new SequentialConfigurationBuilder().build();

    public final ReportingErrorHandler errorHandler;

    /**
     * errorThrower is accepted but not kept.
     */
    public SequentialConfiguration(ReportingErrorHandler errorHandler, ThrowingErrorHandler errorThrower) {
        this.errorHandler = errorHandler;
    }
}
