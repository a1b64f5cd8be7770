package com.sj33333.chancheng.smartcitycommunity.utils;

/**
 * Local database helper that RootActivity keeps for its subclasses; no screen calls a member of
 * it.
 */
public class LocalDBUtils {
}
