package app.sequential;

import lombok.Generated;

public class SequentialConfigurationBuilder {
    public ReportingErrorHandler errorHandler;

    /**
     * When false, {@link #build()} uses a {@link LoggingErrorHandler}.
     */
    public boolean useDefaultErrorHandler;

    @Generated
    public SequentialConfigurationBuilder() {}

    public final SequentialConfiguration build()
    {
        ReportingErrorHandler errorHandler = this.errorHandler;
        if(!this.useDefaultErrorHandler)
            errorHandler = new LoggingErrorHandler();
        return new SequentialConfiguration(errorHandler, new ThrowingErrorHandler());
    }

    @Override
    public final String toString() {
        return "SequentialConfiguration.SequentialConfigurationBuilder(onException$value=" + errorHandler
                + ", onExitRequest$value=null, onFailure$value=null)";
    }
}
