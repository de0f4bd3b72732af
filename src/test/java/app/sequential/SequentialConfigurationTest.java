package app.sequential;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SequentialConfigurationTest {

    @Test
    public void configuredErrorHandlerIsUsedOnlyWhenChosen() {
        ReportingErrorHandler handler = error -> { };
        SequentialConfigurationBuilder builder = new SequentialConfigurationBuilder();
        builder.errorHandler = handler;

        builder.useDefaultErrorHandler = true;
        assertSame(handler, builder.build().errorHandler);

        builder.useDefaultErrorHandler = false;
        assertTrue(builder.build().errorHandler instanceof LoggingErrorHandler);
        assertTrue(SequentialConfiguration.DEFAULT.errorHandler instanceof LoggingErrorHandler);
    }
}
