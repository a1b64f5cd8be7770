// Replacement for RxPermissions (com.tbruyelle.rxpermissions), which no registry serves: the app
// only creates one for its activity and asks it nothing.
package com.tbruyelle.rxpermissions;

import android.app.Activity;

public class RxPermissions {

    public RxPermissions(Activity activity) {
    }
}
