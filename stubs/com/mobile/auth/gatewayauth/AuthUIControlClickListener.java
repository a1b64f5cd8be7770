// Stand-in for the Aliyun one-key login page click listener (carrier sign-in service, not served).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
