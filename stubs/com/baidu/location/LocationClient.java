// Stand-in for the Baidu location SDK client (device location service, native engine, not
// served): it contacts no network and reads no sensor, so it makes no fix by itself. It keeps
// whether it was started and the listeners registered with it; a fix the device would report
// (in a test, the test's own) reaches the listeners of the started clients through report().
package com.baidu.location;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> running = new ArrayList<>();
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The device's part: hands a fix to the listeners of every started client. */
    public static void report(BDLocation fix) {
        for (LocationClient client : new ArrayList<>(running)) {
            for (BDAbstractLocationListener listener : new ArrayList<>(client.listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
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
