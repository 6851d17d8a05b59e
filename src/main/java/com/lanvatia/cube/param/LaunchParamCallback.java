package com.lanvatia.cube.param;

/**
 * Receives the launch param built by CoreLaunchParam.initChineseParam.
 */
public interface LaunchParamCallback {

    /**
     * It has a single method, so a lambda can implement it.
     */
    void callback(CoreLaunchParam param);

}
