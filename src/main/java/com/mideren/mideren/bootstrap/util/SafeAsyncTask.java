/*
 * Base for one-off background jobs. execute runs call on the shared AsyncTask thread pool and
 * posts the outcome to the main thread. There, subclasses handle it by overriding onSuccess and
 * onException.
 */
package com.mideren.mideren.bootstrap.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs call() off the main thread, then onSuccess or onException on the main thread.
 *
 * @param <ResultT>
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Tied to the main looper at construction, so a task can be made on any thread and still
     * report on the main one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultT result = call();
                    // onSuccess runs on the main thread. An exception it throws also goes to
                    // onException there, so onException covers both the call and the handling of
                    // its result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // e is final so that the posted runnable can capture it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                }
            }
        });
    }

    protected void onSuccess(final ResultT result) throws Exception {
    }

    protected void onException(final Exception e) throws RuntimeException {
        // By default a failure is only logged.
        Ln.d(e, "Exception in " + getClass().getName());
    }
}
