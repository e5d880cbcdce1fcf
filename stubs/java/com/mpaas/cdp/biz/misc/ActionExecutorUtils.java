// Stand-in for the mPaaS CDP action executor: an ad action that is no web url is a link (scheme) another
// screen answers; 1 when one was started, -1 when none answers it.
package com.mpaas.cdp.biz.misc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.util.AdLog;

public class ActionExecutorUtils {
    public static int executeAction(SpaceObjectInfo spaceObjectInfo, String action) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 1;
        } catch (ActivityNotFoundException e) {
            AdLog.w("no screen for action " + action);
            return -1;
        }
    }
}
