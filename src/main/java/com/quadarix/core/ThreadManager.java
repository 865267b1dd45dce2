/*
 * Singleton that owns the library's named worker threads and a shared thread pool. The first
 * getInstance call, made directly or through the initialized guard in the static helpers, creates
 * every thread and the executor. shutdown stops them and clears the singleton, so the next call
 * builds fresh ones. Work goes either to a dedicated thread (IO, render, location, main worker) or
 * to the pool for one-off tasks, and the is-on checks compare the calling thread with those
 * threads.
 */
package com.quadarix.core;

import android.os.Looper;
import android.os.Process;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadManager {

    private final static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core pool size is half the cores on devices with 8 or more, otherwise 3; for example, 8
     * cores give 4 and 4 cores give 3.
     */
    private final static int poolSize = ( cpuCount > 7 ? cpuCount / 2 : 3 );

    private static ThreadManager instance;
    /**
     * Lets the static helpers skip the locked getInstance call once the threads exist; shutdown
     * resets it.
     */
    private static boolean initialized = false;

    private static BackgroundThread networkThread;
    /**
     * Checked before uiThread by runOnMainOrFallback and isOnMainThread; while it is null,
     * uiThread is used.
     */
    private static BackgroundThread fallbackThread;
    private static BackgroundThread mainThread;
    private static BackgroundThread locationThread;
    private static BackgroundThread ioThread;
    private static BackgroundThread renderThread;
    private static BackgroundThread uiThread;
    private final ThreadPoolExecutor executor;

    public static ThreadManager getInstance() {
        // The class lock ensures that only one instance is created when several threads call
        // getInstance for the first time at once.
        synchronized ( ThreadManager.class ) {
            if ( instance == null ) {
                instance = new ThreadManager();
            }
            return instance;
        }
    }

    private ThreadManager() {
        networkThread = new BackgroundThread( "MISDKNetworkThread" );
        mainThread = new BackgroundThread( "MISDKMainThread" );
        locationThread = new BackgroundThread( "MISDKLocationServiceThread" );
        ioThread = new BackgroundThread( "MISDKInputOutputThread" );
        renderThread = new BackgroundThread( "MISDKRenderThread" );
        // Built from the main looper, unlike the other threads, which are created by name.
        uiThread = new BackgroundThread( Looper.getMainLooper() );
        initialized = true;
        executor = createExecutor();
    }


    /**
     * Method to submit asynchronous tasks to be ran on a background thread
     *
     * @param a input runnable to be ran on background thread
     */
    public static void executeInBackground( Runnable a ) {
        // Tasks submitted after shutdown, or rejected by the pool, are dropped without notice.
        if ( !ThreadManager.getInstance().getExecutor().isShutdown() ) {
            try {
                ThreadManager.getInstance().getExecutor().execute( a );
            }
            catch ( RejectedExecutionException e ) {
                return;
            }
        }
    }


    public static void runOnIoThread( Runnable r ) {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        ioThread.runOnThread( r );
    }

    public static void runOnRenderThread( Runnable r ) {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        renderThread.runOnThread( r );
    }

    public static void runOnLocationThread( Runnable r ) {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        locationThread.runOnThread( r );
    }

    public static void runOnMainThread( Runnable r ) {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        mainThread.runOnThread( r );
    }

    public static void runOnMainOrFallback( Runnable r ) {
        if ( fallbackThread != null ) {
            fallbackThread.runOnThread( r );
        }
        else {
            uiThread.runOnThread( r );
        }
    }


    public final ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static boolean isOnLocationThread() {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        return Thread.currentThread().getId() == locationThread.getThreadId();
    }

    public static boolean isOnMainThread() {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();

        return uiThread.isCurrentThread() || ( fallbackThread != null && fallbackThread.isCurrentThread() );
    }

    public static boolean isOnRenderThread() {
        //To be sure that the singleton has been initialized
        if ( !initialized ) ThreadManager.getInstance();
        return Thread.currentThread().getId() == renderThread.getThreadId();
    }


    /**
     * Method to return a new instance of SynchronousThreadPoolExecutor.
     *
     * @return new instance of threadpool executor
     */
    private static ThreadPoolExecutor createExecutor() {
        // A SynchronousQueue holds no tasks, so each task goes to an idle thread or to a new one.
        // With no upper limit the pool keeps growing, and threads beyond poolSize exit after 20
        // idle seconds.
        return new ThreadPoolExecutor( poolSize, Integer.MAX_VALUE, 20L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new PriorityThreadFactory( Process.THREAD_PRIORITY_DEFAULT ) );
    }


    public void shutdown() {
        networkThread.quitThread();

        locationThread.quitThread();

        mainThread.quitThread();

        uiThread.quitThread();

        ioThread.quitThread();

        // shutdownNow interrupts running pool tasks; nothing is left queued, because the queue
        // never holds tasks.
        executor.shutdownNow();

        if ( fallbackThread != null ) {
            fallbackThread.quitThread();
        }

        // Clearing both fields makes the next getInstance call or helper call rebuild every thread
        // and a new executor.
        instance = null;
        initialized = false;
    }

    public static Thread newThread( Runnable runnable ) {
        return new Thread( runnable );
    }
}
