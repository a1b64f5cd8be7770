package com.sj33333.chancheng.smartcitycommunity.utils;

/**
 * Installed-app checks (isInstalled, isAppInstalled), as in AppUtil.
 */
public class AvilibleUtils extends AppUtil {
}
