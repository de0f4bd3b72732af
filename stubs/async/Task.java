// Stand-in for a support library's font request executor (androidx core): the task run on its thread.
package async;

public interface Task {
    Object call() throws Exception;
}
