package app.sequential;

/**
 * Handle errors in a sequential way
 *
 */
public interface ReportingErrorHandler extends ErrorHandler {

}
