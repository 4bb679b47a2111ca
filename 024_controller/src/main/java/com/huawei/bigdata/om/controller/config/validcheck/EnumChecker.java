/*
 * Validates configuration values that must come from a fixed list of allowed strings. The vConf
 * JSON gives the allowed values as a comma-separated conf string, plus an optional separator for
 * values that hold several items. preCheck insists that this list parses to at least one entry.
 * check splits the value, reports any items missing from the list directly, and then runs the
 * items through an XSD whose item element is an xs:string enumeration of the allowed entries.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.EnumData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Enumeration type of configuration check.
 */
public class EnumChecker implements IChecker {
    private static String propmt = "vConf %s is invalid, right format like this: {conf:'yes, no', separator:','}";
    private static final String SINGLE_SPACE = " ";
    private static final String SEPARATOR_COMMA = ",";

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getConf(String vConf) {
        return (T) JsonUtil.json2Object(vConf, EnumData.class);
    }

    public String preCheck(String vConf) {
        EnumData data = JsonUtil.json2Object(vConf, EnumData.class);
        // A vConf with no conf string is rejected and answered with the expected format, because
        // an enumeration needs at least one allowed value.
        if (data == null || data.getConf() == null) {
            return String.format(Locale.ENGLISH, propmt, vConf);
        }
        Set<String> confSet = ConfigCheckUtil.getConfSet(data.getConf(), SEPARATOR_COMMA);
        if (confSet.isEmpty()) {
            return String.format(Locale.ENGLISH, propmt, vConf);
        }
        return null;
    }

    /**
     * 通过输入参数的枚举类型值，生成配置参数的xsd数据
     */
    private String getCheckXsd(Set<String> vConfSet) {

        StringBuilder sb = new StringBuilder("<?xml version='1.0'?><xs:schema "
                + "xmlns:xs='http://www.w3.org/2001/XMLSchema'>")
                .append("<xs:element name='config'><xs:complexType><xs:sequence>")
                .append("<xs:element name='item' maxOccurs='unbounded'><xs:simpleType><xs:restriction base='xs:string'>");
        // Each allowed value becomes one enumeration facet. The item element may repeat, so a
        // split value with several items is checked item by item.
        for (String item : vConfSet) {
            sb.append("<xs:enumeration value='").append(item).append("' />");
        }
        sb.append("</xs:restriction></xs:simpleType></xs:element></xs:sequence>"
                + "</xs:complexType></xs:element></xs:schema>");

        return sb.toString();
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        // if the config property value is not exist, do not check it
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        EnumData data = getConf(curConfigItemInfo.getConfigDef().getvConf());
        if (StringUtils.isEmpty(conf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        // With no vConf, the allowed list is built from an empty string.
        String inStr = data != null ? StringUtils.trim(data.getConf()) : "";
        // A null or empty separator means the value is never split. Splitting also happens only
        // when the separator actually occurs: with separator ',' the value 'yes,no' becomes two
        // items, while 'yes' stays a single item.
        String separator = data != null && StringUtils.isNotEmpty(data.getSeparator()) ? data.getSeparator() : null;
        // this set is for input value of config property
        Set<String> confSet;
        // If the config value contain separator, divide config value according to the separator
        if (separator != null && conf.contains(separator)) {
            // create a confSet according to the separator and conf string
            confSet = ConfigCheckUtil.getConfSet(conf, separator);
        } else {
            // create a set according to the conf value
            confSet = new HashSet<>();
            confSet.add(conf);
        }
        // this set is for valid string of preset config item
        Set<String> vConfSet = ConfigCheckUtil.getConfSet(inStr, SEPARATOR_COMMA);
        // subtract keeps the value items that are not in the allowed list, so with allowed values
        // yes and no, the value 'maybe' fails here before any schema work.
        Collection<String> subtract = CollectionUtils.subtract(confSet, vConfSet);
        if (!subtract.isEmpty()) {
            // Each item is followed by a space, so a single bad item 'maybe' gives 'Value is
            // invalid, invalid item is maybe .' and two bad items give 'items are {a b }'.
            StringBuilder sb = new StringBuilder();
            for (String item : subtract) {
                sb.append(item).append(SINGLE_SPACE);
            }
            // if collection size equals 1, use prompt "item is...."
            String retStr = subtract.size() == 1 ? String.format(Locale.ENGLISH, "item is %s", sb.toString())
                    : String.format(Locale.ENGLISH, "items are {%s}", sb.toString());
            return String.format(Locale.ENGLISH, "Value is invalid, invalid %s.", retStr);
        }
        return ConfigCheckUtil.typeCheck(confSet, getCheckXsd(vConfSet));
    }
}
