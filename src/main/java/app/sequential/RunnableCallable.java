/*
 * Adapts a Runnable to a Callable: mode 0 runs it and returns Boolean true, and any other mode
 * returns SequentialExecutor.a applied to the runnable.
 */
package app.sequential;

import com.amazon.apl.android.thread.SequentialExecutor;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable {
    public final int mode;
    public final Runnable mRunnable;

    public RunnableCallable(int i, Runnable runnable) {
        mode = i;
        mRunnable = runnable;
    }

    @Override
    public final Object call()
    {
        int i = mode;
        switch(i)
        {
        case 0:
            mRunnable.run();
            return Boolean.valueOf(true);

        default:
            return SequentialExecutor.a(mRunnable);
        }
    }
}
