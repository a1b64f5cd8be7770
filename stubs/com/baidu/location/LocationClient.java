// Stand-in for the Baidu location SDK client (device location service, native engine, not
// served): it contacts no network and reads no sensor, so it reports no fix to its listeners.
// It only keeps whether it was started.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;

public class LocationClient {

    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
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
