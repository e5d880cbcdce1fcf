package com.mpaas.mobile.beehive.lottie.player;

/**
 * Lottie数据状态监听
 */
public interface ILottieDataStatus {

    /**
     * 获取到Lottie json数据
     */
    void onDataReady();

    /**
     * 无法获取到数据，下载失败或者解析失败
     *
     * @param error
     */
    void onDataFailed(String error);

    /**
     * 有变量Layer，绑定了cube数据/或者外部triggerEvent，可以接收setAttr/play命令了
     */
    void onDataLoadReady();
}
