/*
 * Wraps runtime-permission handling: requestPermission asks the system for a single permission,
 * but only on Android 6.0 (M) or later and only when it is not already granted. The two
 * has-methods report whether external-storage write access or camera access is currently granted.
 */
package com.evrozo.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {


  /**
   * 检测权限
   * @param permission  eg：Manifest.permission.WRITE_EXTERNAL_STORAGE
   */
  public static void requestPermission(Activity activity, String permission, int requestCode) {
    // Below M, permissions are granted at install time, so no request is made and no
    // permission-result callback arrives for requestCode.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
      return;
    }
    // The user's answer arrives later in the activity's permission-result callback, tagged with
    // requestCode.
    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    return;
  }

  /**
   * 是否有内存卡访问权限
   */
  public static boolean hasWriteStoragePermission(Context context)
  {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 是否有相机权限
   */
  public static boolean hasCameraPermission(Context context)
  {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
  }

}
