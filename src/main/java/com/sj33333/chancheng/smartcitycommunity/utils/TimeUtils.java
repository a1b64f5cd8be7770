package com.sj33333.chancheng.smartcitycommunity.utils;

/**
 * Time helper that RootActivity keeps for its subclasses; no running screen calls a member of it.
 */
public class TimeUtils {
}
