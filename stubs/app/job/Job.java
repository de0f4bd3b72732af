// Stand-in for a background-job library's job: its context and callback.
package app.job;

public final class Job {
    public final JobContext context;
    public final JobCallback callback;

    public Job(JobContext context, JobCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
