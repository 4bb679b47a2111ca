/*
 * Checks once at class load whether the packages/upgrade directory under the big data home exists,
 * and caches the answer.
 */
package com.huawei.bigdata.om.common.conf.utils;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

/**
 * 配置工具类
 *
 */
public class ConfUtil {
    /**
     * 用于标识agent升级目录是否存在，true表示存在，false表述不存在
     */
    private static boolean AGENT_UPGRADE_DIR_EXIST = false;

    static {
        File agentFile =
                new File(EnvUtil.getBigdataHome() + File.separator + "packages" + File.separator + "upgrade");
        AGENT_UPGRADE_DIR_EXIST = agentFile.exists();
    }

    /**
     * 判断 agent升级目录是否存在
     *
     * @return true表示存在，false表示不存在
     */
    public static boolean isAgentUpgradeDirExist() {
        // The value is never rechecked, so a directory created or removed later is not reflected.
        return AGENT_UPGRADE_DIR_EXIST;
    }
}
