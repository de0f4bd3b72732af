// Stand-in for a background-job library's arguments to create a job.
package app.args;

public final class JobArgs {
    public Object jobContext;
    public Object jobCallback;
}
