package com.huawei.bigdata.om.controller.api.common.data.update;

/**
 * 升级返回码
 */
public interface ReturnCode {
    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 失败
     */
    int FAILED = 1;

    /**
     * 不执行
     */
    int ERR_NO_EXECUTE = 2;

    /**
     * 参数错误
     */
    int ERR_PARAMS_INVALID = 3;

    /**
     * 启动失败
     */
    int ERR_START_FAILED = 11;

    /**
     * 分发失败
     */
    int ERR_DISTRIBUTE_FAILED = 21;

    /**
     * 安装失败
     */
    int ERR_INSTALL_FAILED = 26;

    /**
     * 配置失败
     */
    int ERR_CONFIG_FAILED = 31;

    /**
     * 配置其他实例失败
     */
    int ERR_OTHER_INSTANCE_CONFIG_FAILED = 32;

    /**
     * 初始化失败
     */
    int ERR_INITIALIZE_FAILED = 36;

    /**
     * 停止失败
     */
    int ERR_STOP_FAILED = 41;

    /**
     * 卸载失败
     */
    int ERR_UNINSTALL_FAILED = 46;

    /**
     * 停止成功
     */
    int STOP_SUCCESS = 101;

    /**
     * 未知错误
     */
    int ERR_UNKNOWN_ERR = 255;
}
