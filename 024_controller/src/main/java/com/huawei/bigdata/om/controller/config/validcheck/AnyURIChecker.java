/*
 * Validates a single configuration value as an XML Schema anyURI. check skips items that are not
 * present and hands an empty value to the shared allow-empty rule read from the item's vConf.
 * Otherwise it wraps the trimmed value in a one-element set, which ConfigCheckUtil validates
 * against the schema built by getCheckXsd.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.BaseData;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks that a configuration value is a valid xs:anyURI.
 */
public class AnyURIChecker implements IChecker {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getConf(String vConf) {
        return (T) JsonUtil.json2Object(vConf, BaseData.class);
    }

    /**
     * This type requires no particular vConf format, so the pre-check accepts every input.
     */
    public String preCheck(String vConf) {
        return null;
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // if the config property value is not exist, do not check it
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        BaseData data = getConf(curConfigItemInfo.getConfigDef().getvConf());
        if (StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }

        Set<String> confSet = new HashSet<>();
        confSet.add(conf);

        return ConfigCheckUtil.typeCheck(confSet, getCheckXsd());
    }

    private String getCheckXsd() {
        // The schema declares a config root holding one item element of type xs:anyURI, which
        // typeCheck applies to the single value in the set.
        StringBuilder sb = new StringBuilder("<?xml version='1.0'?><xs:schema xmlns:xs='http://www.w3"
                + ".org/2001/XMLSchema'>").append("<xs:element name='config"
                + "'><xs:complexType><xs:sequence>").append("<xs:element name='item' type='xs:anyURI'/>")
                .append("</xs:sequence></xs:complexType></xs:element></xs:schema>");

        return sb.toString();
    }
}
