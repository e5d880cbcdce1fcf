/*
 * ImageSelector calls it only with a non-empty list of copied files.
 */
package com.zenderix.xinghe.widget.image.selector;

import java.io.File;
import java.util.List;

/**
 * 功能：选到若干张图片
 */
public interface MultiCallback {
    void onSelect(List<File> list);
}
