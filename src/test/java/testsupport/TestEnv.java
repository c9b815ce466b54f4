/*
 * Makes the app's asynchronous work run synchronously in Robolectric tests. Tests call inline() in
 * setUp and reset() in tearDown, or use newsServer() as a rule, which does both and also starts
 * and stops the feed server around each test. inline() must come before the activity or the
 * repository is first used, because it starts the providers and clears the cached view-model
 * factory before any of them is built.
 */
package testsupport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Executor;

import server.FeedServer;

/**
 * Starts the manifest's content providers, and runs LiveData, Room, paging, AsyncTask backgrounds and WorkManager at
 * once on the calling thread; reset() undoes the latter.
 */
public final class TestEnv {

    private TestEnv() {
    }

    public static void inline() {
        // Workers' doWork runs on the calling thread too.
        inline(Runnable::run);
    }

    /** As inline(), but the workers' doWork goes to workExecutor (e.g. a list the test runs later). */
    public static void inline(Executor workExecutor) {
        startProviders();
        // the view models' factory is a static holding the first test's application
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArchTaskExecutor.getInstance().setDelegate(new androidx.arch.core.executor.TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            // other threads (e.g. the paged adapters' diffing) post to the main looper
            @Override public void postToMainThread(Runnable runnable) {
                if (Looper.myLooper() == Looper.getMainLooper()) runnable.run(); else new Handler(Looper.getMainLooper()).post(runnable);
            }
            // This always returns true, so LiveData's main-thread checks pass when values are set
            // from any thread.
            @Override public boolean isMainThread() { return true; }
        });
        final Executor now = Runnable::run;
        // The serial wrapper hands queued background tasks one at a time to the inline executor.
        final SerialExecutor serial = new SerialExecutor(now);
        Context context = RuntimeEnvironment.getApplication();
        // Workers run on workExecutor, while WorkManager's own internal tasks run inline.
        Configuration config = new Configuration.Builder().setExecutor(workExecutor).setTaskExecutor(now).build();
        // setDelegate makes WorkManager's getInstance return this instance; the final true asks
        // WorkManagerImpl for a test database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new TaskExecutor() {
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public Executor getMainThreadExecutor() { return now; }
            @Override public void executeOnBackgroundThread(Runnable runnable) { runnable.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return serial; }
        }, true));
    }

    /** Creates the content providers the app's manifest declares, as Android does before the app starts (Robolectric waits for a first query). */
    private static void startProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Acquiring a client is what creates the provider; the client is closed at once
                // because only the creation is wanted.
                context.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The news feed server on the port of remote-config "feed_server_url", serving stubs/data/feeds. */
    public static FeedServer startFeedServer() throws IOException {
        // Only the port of the configured URL is used; a URL without a port gives -1.
        int port = URI.create(FirebaseRemoteConfig.getInstance().getString("feed_server_url")).getPort();
        return FeedServer.start(port, new File("stubs/data/feeds"));
    }

    /** Each test runs inline() with the news feed server up; both are undone after it. */
    public static TestRule newsServer() {
        return (base, description) -> new Statement() {
            @Override public void evaluate() throws Throwable {
                inline();
                FeedServer server = startFeedServer();
                // The finally block stops the server and undoes the executors even when the test
                // fails.
                try {
                    base.evaluate();
                } finally {
                    server.stop();
                    reset();
                }
            }
        };
    }

    public static void reset() {
        // Null delegates send WorkManager and the arch executors back to their defaults.
        WorkManagerImpl.setDelegate(null);
        ArchTaskExecutor.getInstance().setDelegate(null);
    }
}
