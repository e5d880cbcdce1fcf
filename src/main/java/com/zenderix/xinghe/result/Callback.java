/*
 * Implemented by startForResult callers; each stored callback runs at most once.
 */
package com.zenderix.xinghe.result;

/**
 * 功能：ActivityResultManager 启动的页面返回时的回调
 */
public interface Callback {
    void onActivityResult(ResultInfo info);
}
