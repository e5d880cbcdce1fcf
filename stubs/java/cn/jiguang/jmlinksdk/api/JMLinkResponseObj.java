// Stand-in for JiGuang JMLink's link data (cn.jiguang.jmlinksdk.api.JMLinkResponseObj): the link that opened the
// app, its parameters, where it came from (its host, "" when it has none) and how it came ("scheme": the app was
// opened by the link itself).
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public class JMLinkResponseObj {
    public Map<String, String> paramMap;
    public Uri uri;
    public String source;
    public String type;
}
