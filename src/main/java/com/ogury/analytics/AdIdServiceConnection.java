package com.ogury.analytics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

// Hands the bound advertising id service to a thread that waits for it
public class AdIdServiceConnection implements ServiceConnection {
    private final CountDownLatch connected = new CountDownLatch(1);
    private volatile IBinder service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    // Blocks until onServiceConnected has run
    public IBinder getService() throws InterruptedException {
        connected.await();
        return service;
    }
}
