/*
 * Validates a config value that must be exactly three octal digits, such as 755. check rejects any
 * value that differs from its trimmed form. An empty value is judged by the allow-empty rule from
 * the item's vConf. Any other value is checked against an XML schema through
 * ConfigCheckUtil.typeCheck, whose null result means valid.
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

public class ModeChecker implements IChecker {
    @Override
    public<T> T getConf(String vConf) {
        // Of the parsed BaseData, check only uses the allow-empty setting.
        return (T) JsonUtil.json2Object(vConf, BaseData.class);
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        if(!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        // Leading or trailing whitespace fails here even if the trimmed value would be valid,
        // while inner spaces are left to the schema pattern. A null value equals its null trim and
        // reaches the empty rule.
        if(!StringUtils.equals(conf, curConfigItemInfo.getConfigDef().getValue())) {
            return "The config value cannot contain spaces.";
        }

        BaseData data = (BaseData) getConf(curConfigItemInfo.getConfigDef().getvConf());

        if(StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }

        Set<String> confSet = new HashSet<>();
        confSet.add(conf);
        return ConfigCheckUtil.typeCheck(confSet, getCheckXsd());
    }

    /**
     * XSD patterns must match the whole value, so '[0-7]{3}' accepts 644 or 000 but rejects 0644,
     * 64 and 778.
     */
    private String getCheckXsd() {
        StringBuilder sb = new StringBuilder("<?xml version='1.0'?>")
                .append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>")
                .append("<xs:element name='config'>")
                .append("<xs:complexType>")
                .append("<xs:sequence>");

        sb.append("<xs:element name='item'>")
                .append("<xs:simpleType>")
                .append("<xs:restriction base='xs:string'>")
                .append("<xs:pattern value=")
                .append("'[0-7]{3}' />")
                .append("</xs:restriction>")
                .append("</xs:simpleType>")
                .append("</xs:element>");


        sb.append("</xs:sequence>")
                .append("</xs:complexType>")
                .append("</xs:element>")
                .append("</xs:schema>");

        return sb.toString();
    }
}
