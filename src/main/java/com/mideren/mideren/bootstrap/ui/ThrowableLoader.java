package com.mideren.mideren.bootstrap.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.mideren.mideren.bootstrap.util.Ln;

/**
 * Loader implementation that is capable of caching data and passing any
 * exceptions that occur during a load
 *
 * @param <D>
 */
public abstract class ThrowableLoader<D> extends
        AsyncLoader<D> {
    /**
     * Returned in place of a result whenever loadData throws. It is fixed at construction.
     */
    private final D data;
    private Exception exception;

    /**
     * Create loader with initial data
     *
     * @param context
     * @param data
     */
    public ThrowableLoader(final Context context, final D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadInBackground() {
        // Cleared first so an error from an earlier load is not reported after a later success.
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            Ln.d(e, "Exception loading data");
            exception = e;
            // Failure yields the initial data rather than null, and the exception stays readable
            // through getException.
            return data;
        }
    }

    /**
     * Get exception that occurred during load
     *
     * @return exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Clear the current exception that has occurred if any
     *
     * @return exception
     */
    public Exception clearException() {
        final Exception throwable = exception;
        exception = null;
        return throwable;
    }

    /**
     * This is where the bulk of your async work should go.
     *
     * @return loaded data
     * @throws Exception
     */
    public abstract D loadData() throws Exception;
}
