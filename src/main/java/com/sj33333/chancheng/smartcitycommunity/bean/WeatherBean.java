/*
 * Holds the home weather widget's temperature, icon URL and jump_url as strings.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Weather of the home widget.
 */
public class WeatherBean {

    private String temperature;
    private String icon_url;
    private String jump_url;

    public String getTemperature() {
        return temperature;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJump_url() {
        return jump_url;
    }
}
