/*
 * Runs a task on a new thread and delivers its result on the main Looper, using a FetchRequest to
 * reuse a kept result or to refuse a second run while one is running.
 */
package com.ogury.analytics;

import android.os.Handler;
import android.os.Looper;

// Runs doInBackground on its own thread and hands the result to onPostExecute on the main Looper
public abstract class BackgroundTask {

    public abstract Object doInBackground(Object[] params);

    public abstract void onPostExecute(Object result);

    public final void execute(final FetchRequest request, boolean forceRefresh, final Object... params) throws TaskException {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Object kept = request.begin(forceRefresh);
        if (kept != null) {
            mainHandler.post(() -> onPostExecute(kept));
            return;
        }

        new Thread(() -> {
            final Object result = doInBackground(params);
            mainHandler.post(() -> {
                // finish runs before onPostExecute, so the request is no longer marked running
                // when the callback starts.
                request.finish(result);
                onPostExecute(result);
            });
        }).start();
    }
}
