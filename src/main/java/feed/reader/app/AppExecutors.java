/*
 * Shares one background executor, the IO thread pool of androidx arch core, for disk and network
 * tasks.
 */
package feed.reader.app;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Where the app's disk and network work runs: off the main thread.
 */
public class AppExecutors {

    public final Executor background = ArchTaskExecutor.getIOThreadExecutor();
}
