package amazon.speech.util;

/**
 * Wrapper class to Thread methods.
 */
public class ThreadWrapper
{
    /**
     * Instance method rather than static, so a subclass can override currentThread.
     */
    public static final ThreadWrapper INSTANCE = new ThreadWrapper();

    /**
     * @return - the current thread
     */
    public Thread currentThread()
    {
        return Thread.currentThread();
    }
}
