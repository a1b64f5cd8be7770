// Stand-in for the helper of the Aliyun one-key login SDK (carrier sign-in service, not served).
package com.nirvana.tools.core;

import android.content.Context;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
