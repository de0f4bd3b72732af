// Stand-in for a background-job library's job callback.
package app.job;

public interface JobCallback {
}
