package com.zenderix.xinghe.widget.recycler.toggle;

/**
 * Both states take the same flag: true switches at once, false animates the change.
 */
@SuppressWarnings("unused")
public interface IToggle {
    /**
     * 打开
     *
     * @param immediately 是否立即快速切换
     */
    void open(boolean immediately);

    /**
     * 关闭
     *
     * @param immediately 是否立即快速切换
     */
    void close(boolean immediately);
}
