// Stand-in for JiGuang JMLink's link handler (cn.jiguang.jmlinksdk.api.JMLinkResponse).
package cn.jiguang.jmlinksdk.api;

public interface JMLinkResponse {
    void response(JMLinkResponseObj obj);
}
