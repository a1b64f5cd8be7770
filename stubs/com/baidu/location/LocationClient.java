// Stand-in for the Baidu location SDK client (device location service, native engine, not
// served): it contacts no network and reads no sensor, so it makes no fix itself. It keeps its
// listeners and whether it was started; a fix that a test hands to deliver, as the device would,
// reaches the listeners while the client is started (report hands it to every started client).
package com.baidu.location;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> running = new ArrayList<>();
    private boolean started;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** The device's part: a fix reaches the registered listeners while the client is started. */
    public void deliver(BDLocation fix) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            if (started) {
                listener.onReceiveLocation(fix);
            }
        }
    }

    /** The device's part for clients a test can't reach: a fix goes to every started client. */
    public static void report(BDLocation fix) {
        for (LocationClient client : new ArrayList<>(running)) {
            client.deliver(fix);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (!started) {
            running.add(this);
        }
        started = true;
    }

    public void stop() {
        running.remove(this);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** The stand-in runs no background service, so it shows no foreground notification. */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }
}
