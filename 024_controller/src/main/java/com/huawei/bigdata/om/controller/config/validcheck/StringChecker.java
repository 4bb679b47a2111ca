/*
 * Validates a configuration value of the "string" kind. check trims the value and rejects it if it
 * contains any of the listed markup or script fragments. It then reads length bounds from the
 * item's JSON constraint text into a StringData, using 0 to Integer.MAX_VALUE when no data is
 * produced. Empty values are judged only by the allow-empty rule; non-empty values go through an
 * XSD built from those bounds. preCheck validates the constraint JSON on its own, so negative or
 * inverted bounds are reported before any value is checked, and each method returns null on
 * success or a message on failure.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.StringData;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringChecker implements IChecker {
    /**
     * 配置项类型
     */
    public static final String CONFIGURATION_TYPE = "string";

    /**
     * 日志对象
     */
    private static final Logger LOG = LoggerFactory.getLogger(StringChecker.class);

    /**
     * 字符串长度非法时，返回给用户的提示信息
     */
    private static final String STRING_LENGTH_IS_INVALID = "The maximum length and minimum length must be "
        + "greater than or equal to 0, and the maximum length should be greater than or equal to the minimum length.";

    /**
     * 字符串安全检查
     */
    private static String[] safeless = new String[] {"<script", "</script", "<iframe", "</iframe", "<frame", "</frame",
        "set-cookie", "%3cscript", "%3c/script", "%3ciframe", "%3c/iframe", "%3cframe", "%3c/frame", "src=\"javascript:",
        "<body", "</body", "%3cbody", "%3c/body"};

    /**
     * Null or empty input counts as safe; otherwise the string is lowercased and searched for each
     * fragment as a substring, so "a%3CScript" becomes "a%3cscript", matches "%3cscript" and
     * yields false.
     */
    static boolean isSafe(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        for (String tmp : safeless) {
            if (str.toLowerCase().contains(tmp)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public <T> T getConf(String vConf) {
        // Unchecked cast: callers must expect a StringData back.
        return (T)JsonUtil.json2Object(vConf, StringData.class);
    }

    /**
     * 前置校验
     *
     * @param config 配置信息
     * @return 校验结果
     */
    public String preCheck(String config) {
        // A null or empty constraint means nothing to check and returns null; a parse failure is
        // logged and returned as an "Error:" message rather than thrown.
        if (StringUtils.isNotEmpty(config)) {
            try {
                StringData conf = JsonUtil.json2Object(config, StringData.class);
                return checkTypeConf(conf);
            } catch (Exception e) {
                LOG.error("", e);
                return "Error:" + e.getMessage();
            }
        }
        return null;
    }

    /**
     * Either bound may be absent, but a present bound must be at least 0 and max must not be below
     * min; for example min 5 with max 3 is rejected, while a null conf passes.
     */
    private String checkTypeConf(StringData conf) {
        if (conf != null) {
            if (conf.getMax() != null) {
                if (conf.getMax().intValue() < 0) {
                    return STRING_LENGTH_IS_INVALID;
                } else if (conf.getMin() != null) {
                    if (conf.getMin().intValue() < 0) {
                        return STRING_LENGTH_IS_INVALID;
                    } else if (conf.getMax().intValue() < conf.getMin().intValue()) {
                        return STRING_LENGTH_IS_INVALID;
                    }
                }
            } else if (conf.getMin() != null) {
                if (conf.getMin().intValue() < 0) {
                    return STRING_LENGTH_IS_INVALID;
                }
            }
        }
        return null;
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // 如果配置item不存在直接返回，不做校验
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }
        // All later checks use the trimmed value, so surrounding whitespace counts toward neither
        // the length nor the emptiness.
        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        if (!isSafe(conf)) {
            LOG.error("Input conf value contains invalid parameters.");
            return "Config value is invalid due to security reasons.";
        }
        // The default bounds ensure the XSD always gets a minLength and maxLength when no
        // constraint data is produced.
        StringData data = getConf(curConfigItemInfo.getConfigDef().getvConf());
        if (data == null) {
            data = new StringData();
            data.setMin(0);
            data.setMax(Integer.MAX_VALUE);
        }
        // A whitespace-only value is empty after trimming, so only the allow-empty rule decides it
        // and the XSD is never applied.
        if (StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        // typeCheck takes a set of values, so the single value is wrapped in one.
        Set<String> configSet = new HashSet<>();
        configSet.add(conf);
        return ConfigCheckUtil.typeCheck(configSet, getCheckXsd(data));
    }

    /**
     * 获取检测文件
     *
     * @param vConf 约束信息
     * @return 检测文件信息
     */
    private String getCheckXsd(StringData vConf) {
        // The schema expects a root config element holding one item element whose text is an
        // xs:string; the pattern \p{IsBasicLatin}* limits every character to the Basic Latin
        // block, U+0000 to U+007F.
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>")
            .append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>").append("<xs:element name='config'>")
            .append("<xs:complexType>").append("<xs:sequence>").append("<xs:element ref='item'/>")
            .append("</xs:sequence>").append("</xs:complexType>").append("</xs:element>")
            .append("<xs:element name='item'>").append("<xs:simpleType>").append("<xs:restriction base='xs:string'>")
            .append("<xs:pattern value='\\p{IsBasicLatin}*' />");
        // Each bound becomes a facet only when set; with the defaults this adds minLength 0 and
        // maxLength 2147483647.
        if (vConf.getMin() != null) {
            sb.append("<xs:minLength value='").append(String.valueOf(vConf.getMin())).append("'/>");
        }
        if (vConf.getMax() != null) {
            sb.append("<xs:maxLength value='").append(String.valueOf(vConf.getMax())).append("'/>");
        }
        sb.append("</xs:restriction>").append("</xs:simpleType>").append("</xs:element>").append("</xs:schema>");
        return sb.toString();
    }
}
