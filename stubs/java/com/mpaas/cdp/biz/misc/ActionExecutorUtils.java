// Stand-in for the mPaaS CDP action executor: an ad action that is no web url is a link (scheme) another
// screen answers; 1 when one was started, -1 when none answers it.
package com.mpaas.cdp.biz.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.util.AdLog;

public class ActionExecutorUtils {
    public static int executeAction(SpaceObjectInfo spaceObjectInfo, String action) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AdLog.w("no screen for action " + action);
            return -1;
        }
        context.startActivity(intent);
        return 1;
    }
}
