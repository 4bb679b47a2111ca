/*
 * Validates a config value holding a file name. After trimming, the value must be non-empty,
 * shorter than 200 characters and pass StringChecker.isSafe. These are checked in that order, and
 * the first failure's message is returned. getConf parses a JSON vConf into FileUploadData, but
 * check does not read it.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.FileUploadData;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploadChecker implements IChecker {
    private static final Logger LOG = LoggerFactory.getLogger(FileUploadChecker.class);

    @Override
    public <T>T getConf(String vConf) {
        // The unchecked cast hands FileUploadData back as whatever type the caller expects; a
        // wrong expectation fails with ClassCastException at the caller.
        return (T) JsonUtil.json2Object(vConf, FileUploadData.class);
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        if(!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String fileName = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());

        // Null and whitespace-only values both end up empty here, since StringUtils.trim maps null
        // to null.
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Input conf value contains invalid parameters.");
            return "Config value is not allowed to be empty.";
        }

        // A 199-character name passes; 200 or more is rejected.
        if(fileName.length() >= 200) {
            LOG.error("Config value is too long.");
            return "Config value is too long.";
        }

        if(!StringChecker.isSafe(fileName)) {
            LOG.error("Config value is invalid due to security reasons.");
            return "Config value is invalid due to security reasons.";
        }

        return null;
    }
}
