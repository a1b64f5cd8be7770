// Stand-in for the Aliyun one-key login custom view click callback (carrier sign-in service, not
// served).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
