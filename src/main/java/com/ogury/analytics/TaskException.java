package com.ogury.analytics;

// Thrown by BackgroundTask.execute when it cannot start the task
public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }
}
