// Stand-in for a background-job library's job context.
package app.job;

public class JobContext {
}
