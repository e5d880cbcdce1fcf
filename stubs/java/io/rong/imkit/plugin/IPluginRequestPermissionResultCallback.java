// Stand-in for RongCloud IMKit's IPluginRequestPermissionResultCallback: a plugin told the answer to the
// permissions it asked for through RongExtension.requestPermissionForPluginResult.
package io.rong.imkit.plugin;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginRequestPermissionResultCallback {
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                      String[] permissions, int[] grantResults);
}
