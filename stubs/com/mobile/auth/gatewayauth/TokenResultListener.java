// Stand-in for the Aliyun one-key login token listener (carrier sign-in service, not served).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
