/*
 * Validates boolean configuration values and the vConf that lists their allowed spellings.
 * preCheck requires a vConf, when one is given, to name exactly true and false. check accepts a
 * value only if it appears in the vConf list, or, with no usable vConf, only if it is exactly true
 * or false. It then validates the value's lower-cased form against an xs:boolean schema. Every
 * passing path returns null; a failing path returns the message for the user.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.BaseData;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * boolean只有两个取值，只校验参数合法取值情况
 */
public class BooleanChecker implements IChecker {

    private static final String SEPARATOR_OR = " or ";

    private static final String FALSE = "false";

    private static final String TRUE = "true";

    /**
     * Number of values a valid vConf holds
     */
    private static final int VALID_VCONF_LEN = 2;

    private static String prompt = "vConf %s is invalid, please input valid boolean value, and use "
            + "comma as separator. eg:{'True, False'}";

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getConf(String vConf) {
        return (T) JsonUtil.json2Object(vConf, BaseData.class);
    }

    public String preCheck(String vConf) {
        BaseData data = getConf(vConf);
        // A vConf that yields no data or no conf string passes; only a vConf that is present gets
        // checked.
        if (data == null || data.getConf() == null) {
            return null;
        }
        // Lower-casing first makes the check case-insensitive: 'True, False' becomes {true, false}
        // and passes, while 'true, yes' or 'true' alone fails.
        Set<String> confSet = getvConfSet(data.getConf().toLowerCase());
        if (confSet.contains(TRUE) && confSet.contains(FALSE)) {
            return null;
        } else {
            return String.format(Locale.ENGLISH, prompt, vConf);
        }
    }

    private Set<String> getvConfSet(String vConf) {
        Set<String> confSet = new HashSet<>();
        String[] strArray = vConf.split(",");
        // Any split other than exactly two parts returns an empty set, so a list such as
        // 'true,false,true' never counts as containing both values.
        if (strArray.length != VALID_VCONF_LEN) {
            return confSet;
        }
        for (int i = 0; i < strArray.length; i++) {
            strArray[i] = strArray[i].trim();
        }
        CollectionUtils.addAll(confSet, strArray);
        return confSet;
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // if the config property value is not exist, do not check it
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        BaseData data = getConf(curConfigItemInfo.getConfigDef().getvConf());
        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        if (StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        boolean isvConfEmpty = false;
        if (data != null) {
            String inStr = StringUtils.trim(data.getConf());
            if (StringUtils.isNotEmpty(inStr)) {
                // The vConf entries here are not lower-cased, so the value must match an entry
                // exactly as written. A vConf that does not split into two parts gives an empty
                // set and rejects every value.
                Set<String> confSet = getvConfSet(inStr);

                if (!confSet.contains(conf)) {
                    StringBuilder sb = new StringBuilder();
                    // Joins the allowed entries with ' or ', giving for example 'Value is invalid,
                    // right value is true or false.'; HashSet order decides which entry comes
                    // first.
                    Object[] strArray = confSet.toArray();
                    for (int i = 0; i < strArray.length; i++) {
                        sb.append(strArray[i]);
                        if (i < strArray.length - 1) {
                            sb.append(SEPARATOR_OR);
                        }
                    }

                    return String.format(Locale.ENGLISH, "Value is invalid, right value is %s.", sb.toString());
                }
            } else {
                isvConfEmpty = true;
            }
        } else {
            isvConfEmpty = true;
        }

        // Without a usable vConf only the exact strings true and false pass, so 'True' or '1' is
        // rejected at this point.
        if (isvConfEmpty && !TRUE.equals(conf) && !FALSE.equals(conf)) {
            return String
                    .format(Locale.ENGLISH, "Value %s is invalid, right value is %s or %s.", conf, TRUE, FALSE);
        }

        Set<String> confSet = new HashSet<>();
        // The schema check runs on the lower-cased value, so a vConf entry such as 'True' that
        // matched above still passes xs:boolean.
        confSet.add(conf.toLowerCase());

        return ConfigCheckUtil.typeCheck(confSet, getCheckXsd());
    }

    private String getCheckXsd() {
        String xsd = new StringBuilder("<?xml version='1.0'?>")
                .append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>")
                .append("<xs:element name='config'>")
                .append("<xs:complexType>")
                .append("<xs:sequence>")
                .append("<xs:element name='item' type='xs:boolean'/>")
                .append("</xs:sequence>")
                .append("</xs:complexType>")
                .append("</xs:element>")
                .append("</xs:schema>")
                .toString();

        return xsd;
    }
}
