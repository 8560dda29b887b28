package com.ogury.analytics;

// The caller's handle for repeated fetches: it keeps the last result and knows whether a fetch runs
public class FetchRequest {
    private Object result;
    private boolean running;

    // Returns the kept result to hand on, or null once a new fetch is marked running
    synchronized Object begin(boolean forceRefresh) throws TaskException {
        if (running) {
            throw new TaskException("A fetch of this request is still running");
        }
        if (!forceRefresh && result != null) {
            return result;
        }
        running = true;
        return null;
    }

    synchronized void finish(Object value) {
        running = false;
        if (value != null) {
            result = value;
        }
    }
}
