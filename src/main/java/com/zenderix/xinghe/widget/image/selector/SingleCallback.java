/*
 * ImageSelector calls it with one copied file and never with null.
 */
package com.zenderix.xinghe.widget.image.selector;

import java.io.File;

/**
 * 功能：选到一张图片
 */
public interface SingleCallback {
    void onSelect(File file);
}
