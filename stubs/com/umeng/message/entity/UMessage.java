// Stand-in for an Umeng push message (vendor push service, not served): its custom payload.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
