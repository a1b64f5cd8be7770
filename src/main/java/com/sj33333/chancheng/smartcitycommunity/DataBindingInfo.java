/*
 * Empty marker class that carries the BindingBuildInfo annotation for the data-binding build.
 */
package com.sj33333.chancheng.smartcitycommunity;

import android.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
