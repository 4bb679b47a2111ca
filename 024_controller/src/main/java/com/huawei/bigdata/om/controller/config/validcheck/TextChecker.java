/*
 * Rejects a text configuration value whose trimmed length exceeds 1048576 characters; a missing
 * item or a null value passes with no checks, and success is signalled by returning null.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置项文件check
 *
 */
public class TextChecker implements IChecker {

    /**
     * 日志对象
     */
    private static final Logger LOG = LoggerFactory.getLogger(TextChecker.class);

    /**
     * 配置值最大长度
     */
    private static final int TEXT_MAX_LENGTH = 1048576;

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // 如果配置item不存在直接返回，不做校验
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }
        String value = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        // StringUtils.trim returns null for null input, so an unset value passes.
        if (value == null) {
            return null;
        }
        // Length is counted in UTF-16 chars after trimming, so a value of exactly 1048576 chars
        // still passes.
        if (value.length() > TEXT_MAX_LENGTH) {
            LOG.error("Input configItem {} value is too long.", curConfigItemInfo.getConfigDef().getName());
            return "Config value is too long.";
        }
        return null;
    }
}
