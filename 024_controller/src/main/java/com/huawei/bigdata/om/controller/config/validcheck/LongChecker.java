/*
 * Validates a 64-bit integer config value against rules in the item's JSON vConf, parsed as
 * LongData. Those rules are optional min and max, optional sub-ranges, whether empty is allowed,
 * and whether the value must be unique. check trims the value, applies the empty and leading-zero
 * rules, then builds the allowed ranges with getRangeList. It tests the value against each range
 * through an XML schema passed to ConfigCheckUtil.typeCheck. The first range that accepts the
 * value hands off to uniqueCheck, which compares it with the same item on sibling roles or
 * instances. preCheck validates a vConf on its own.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.LongData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LongChecker implements IChecker {
    private static final Logger LOG = LoggerFactory.getLogger(LongChecker.class);

    /**
     * Format strings joined into the uniqueness message: the first takes the list of conflicting
     * locations, the second the word "roles" or "instances".
     */
    private static final String INVALID_UNIQUE_PREFIX =
            "The value is the same as that on %s.";
    private static final String INVALID_UNIQUE_SUFFIX =
            " The value of this configuration item must be different from those of other %s.";
    /**
     * Start of the out-of-range message; check appends each range as min..max joined by " or " and
     * ends with a period.
     */
    private static final String INVALID_PREFIX =
            "Value is invalid, valid value belongs to range ";
    /**
     * Returned as-is, including its leading space, when a non-zero value starts with 0.
     */
    private static final String BEGIN_WITH_ZERO = " The value of this configuration item shoudn't begin with 0.";
    private static final String OR_CONNECTOR = " or ";
    private static final String COMMA_CONNECTOR = ", ";
    private static final String RANGE_CONNECTOR = "..";
    private static final String SEPARATOR_COMMA = ",";
    private static final String SEPARATOR_SEMICOLON = ";";

    /**
     * Where the edited item lives, chosen by getConfigLevel from which of instance and role are
     * set; it decides which uniqueness check runs.
     */
    private enum LevelType {
        SERVICE,
        ROLE,
        INSTANCE
    }

    @Override
    public<T> T getConf(String vConf) {
        return (T) JsonUtil.json2Object(vConf, LongData.class);
    }


    /**
     * Rejects a vConf whose min exceeds its max, with a missing bound taken as the extreme long.
     * Long.compareTo returns exactly 1 when the first value is larger, so min 10 with max 5 fails
     * while equal bounds pass. A null parse result passes.
     */
    public String preCheck(String vConf) {
        LongData data = JsonUtil.json2Object(vConf, LongData.class);
        if (data != null) {
            Long minLong = data.getMin() != null ? data.getMin().longValue() : Long.MIN_VALUE;
            Long maxLong = data.getMax() != null ? data.getMax().longValue() : Long.MAX_VALUE;
            if (minLong.compareTo(maxLong) == 1) {
                return "vConf is invalid for long checker, the min value is more than the max value.";
            }
        }

        return null;
    }

    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData) {
        if(!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo)) {
            return null;
        }

        String longConf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        // Parsed before the empty test because checkAllowEmpty reads the allow-empty setting from
        // it.
        LongData data = (LongData) getConf(curConfigItemInfo.getConfigDef().getvConf());

        if(StringUtils.isEmpty(longConf)) {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }

        // 配置值为数字0时,不判断是否首字母为0; 除此之外，配置值首字母为0时，不通过校验
        if(!StringUtils.equals("0", longConf.trim()) && longConf.startsWith("0")) {
            return BEGIN_WITH_ZERO;
        }

        // The list is never empty when data is null or has no range text. It is empty if every
        // listed segment lies outside min..max; then the loop does not run and the message is the
        // prefix followed by a period.
        List<Range<Long>> rangeList = getRangeList(data);
        Set<String> confSet = new HashSet<>();
        confSet.add(longConf);

        StringBuilder sb = new StringBuilder(INVALID_PREFIX);
        // Ranges are tried in list order; a value failing all of them gets a message listing every
        // range, e.g. "...belongs to range 5..10 or 20..25.".
        for(int i = 0; i < rangeList.size(); i++) {
            Range<Long> item = rangeList.get(i);

            // typeCheck returns null when the value satisfies the schema. The first passing range
            // settles the range question, and the uniqueness check's result becomes the result.
            if(ConfigCheckUtil.typeCheck(confSet, getCheckXsd(item)) == null) {
                return uniqueCheck(data, curConfigItemInfo, refConfigurationsData);
            }

            if (i == 0) {
                sb.append(item.getMinimum()).append(RANGE_CONNECTOR).append(item.getMaximum());
            } else {
                sb.append(OR_CONNECTOR).append(item.getMinimum()).append(RANGE_CONNECTOR).append(item.getMaximum());
            }
        }

        // 取值不在提供的范围内
        return sb.append(".").toString();
    }

    /**
     * Builds the allowed ranges from min, max and the range text. Each ';'-separated segment loses
     * its first and last character and is split on ','. Example: min 5, max 25, range
     * "[1,10];[20,30]" clips to 5..10 and 20..25, and a segment like [30,40] is dropped. Without
     * range text the list holds min..max alone; without data it holds the full long range.
     */
    public List<Range<Long>> getRangeList(LongData data) {
        List<Range<Long>> rangeList = new ArrayList<>();

        if(data != null) {
            Long min = data.getMin() != null ? data.getMin().longValue() : Long.MIN_VALUE;
            Long max = data.getMax() != null ? data.getMax().longValue() : Long.MAX_VALUE;
            Range<Long> rangeMinMax = Range.between(min, max);

            String range = data.getRange();
            if(StringUtils.isNotEmpty(range)) {
                Set<String> rangeSet = ConfigCheckUtil.getConfSet(data.getRange(), SEPARATOR_SEMICOLON);
                for(String item : rangeSet) {
                    String[] tmpArray = item.substring(1, item.length() - 1).split(SEPARATOR_COMMA);
                    // A segment that is not two comma-separated longs throws here instead of
                    // producing a message.
                    Range<Long> tmpRange = Range.between(Long.valueOf(tmpArray[0].trim()),
                            Long.valueOf(tmpArray[1].trim()));

                    Range<Long> intersectRange;
                    if((intersectRange = intersect(rangeMinMax, tmpRange)) != null) {
                        rangeList.add(intersectRange);
                    }
                }
            } else {
                rangeList.add(rangeMinMax);
            }
        } else {
            Long min = Long.MIN_VALUE;
            Long max = Long.MAX_VALUE;
            rangeList.add(Range.between(min, max));
        }
        return rangeList;
    }

    /**
     * Schema accepting one 'item' element of type xs:long with inclusive bounds. xs:long has the
     * same 64-bit limits as Java long, so the Long.MIN_VALUE and MAX_VALUE defaults are valid
     * bounds.
     */
    private String getCheckXsd(Range<Long> longRange) {
        StringBuilder sb = new StringBuilder("<?xml version='1.0'?>")
                .append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>")
                .append("<xs:element name='config'>")
                .append("<xs:complexType>")
                .append("<xs:choice>");

        sb.append("<xs:element name='item'>")
                .append("<xs:simpleType>")
                .append("<xs:restriction base='xs:long'>")
                .append("<xs:minInclusive value='").append(longRange.getMinimum()).append("' />")
                .append("<xs:maxInclusive value='").append(longRange.getMaximum()).append("' />")
                .append("</xs:restriction>")
                .append("</xs:simpleType>")
                .append("</xs:element>");

        sb.append("</xs:choice>")
                .append("</xs:complexType>")
                .append("</xs:element>")
                .append("</xs:schema>");

       return sb.toString();
    }

    /**
     * Overlap of two closed ranges is the larger minimum to the smaller maximum; it is null when
     * they do not meet, e.g. 5..25 and 30..40 give low 30 above high 25.
     */
    private Range<Long> intersect(Range<Long> one, Range<Long> other) {
        long low = one.getMinimum().compareTo(other.getMinimum()) >= 0 ?
                one.getMinimum(): other.getMinimum();
        long high = one.getMaximum().compareTo(other.getMaximum()) <= 0 ?
                one.getMaximum(): other.getMaximum();

        if(low <= high) {
            return Range.between(low, high);
        } else {
            return null;
        }
    }

    /**
     * Runs only after the value passed a range; roles and instances return a conflict message or
     * null.
     */
    private String uniqueCheck(LongData data, CurConfigItemInfo curConfigItemInfo,
                               RefConfigurationsData refConfigurationsData) {
        String result = null;
        LevelType level = getConfigLevel(curConfigItemInfo);

        // service级别, unique应当为false
        if (LevelType.SERVICE.equals(level)) {
            return result;
        }

        switch (level) {
            case ROLE:
                result = uniqueCheckOfRole(curConfigItemInfo, refConfigurationsData);
                break;
            case INSTANCE:
                result = uniqueCheckOfInstance(data, curConfigItemInfo, refConfigurationsData);
                break;
            default: break;
        }

        return result;
    }

    /**
     * Uniqueness is governed by the edited item's own vConf. Values per instance come from all
     * stored configs, overlaid by pending modifications so those win. Example: stored a=8080,
     * b=8081, pending b=8080 merge to a and b both 8080. b is read and removed, a still holds
     * 8080, so the message names a.
     */
    private String uniqueCheckOfInstance(LongData data, CurConfigItemInfo curConfigItemInfo,
                                         RefConfigurationsData refConfigurationsData) {
        String result = null;
        if (data != null && data.isUnique()) {
            String service = curConfigItemInfo.getService();
            String role = curConfigItemInfo.getRole();
            String instance = curConfigItemInfo.getInstance();
            String name = curConfigItemInfo.getConfigDef().getName();

            ConfigurationsSummary allConfigs = refConfigurationsData.getAllConfigs();
            ConfigurationsSummary modConfigs = refConfigurationsData.getModConfigs();

            Map<String, String> values = ConfigSummaryUtil.getInstanceConfigValueOnRole(service, role, name, allConfigs);
            Map<String, String> modValues = ConfigSummaryUtil.getInstanceConfigValueOnRole(service, role, name, modConfigs);

            //考虑新加的实例和已经删除的实例
            values.putAll(modValues);

            // The compared value is read from the merged map, with the pending modification taking
            // precedence over the stored one.
            String curInstanceValue = values.get(instance);
            // Removed so the instance is not reported as conflicting with itself.
            values.remove(instance);
            //有相同的返回结果，无返回null
            if (values.containsValue(curInstanceValue)) {
                String location = getConflictLocation(values, curInstanceValue);

                result = new StringBuffer(String.format(Locale.ENGLISH, INVALID_UNIQUE_PREFIX, location))
                        .append(String.format(Locale.ENGLISH, INVALID_UNIQUE_SUFFIX, "instances"))
                        .toString();
            }
        }
        return result;
    }

    /**
     * Unlike the instance case, the unique flag comes from the service-level definition of the
     * same item name, so a role item is checked only when that vConf says unique. Role values are
     * merged and the current role removed just as for instances.
     */
    private String uniqueCheckOfRole(CurConfigItemInfo curConfigItemInfo,
                                     RefConfigurationsData refConfigurationsData) {
        String result = null;
        String service = curConfigItemInfo.getService();
        String name = curConfigItemInfo.getConfigDef().getName();
        ConfigurationsSummary allConfigs = refConfigurationsData.getAllConfigs();
        LongData parentData = getServiceConfigItemvConf(service, name, allConfigs);

        if (parentData != null && parentData.isUnique()) {
            String role = curConfigItemInfo.getRole();
            ConfigurationsSummary modConfigs = refConfigurationsData.getModConfigs();
            Map<String, String> values = ConfigSummaryUtil.getRoleConfigValueOnService(service, name, allConfigs);
            Map<String, String> modValues = ConfigSummaryUtil.getRoleConfigValueOnService(service, name, modConfigs);
            //考虑新加的角色和删除的角色
            values.putAll(modValues);
            String curRoleValue = values.get(role);
            values.remove(role);
            // 有相同的返回结果，无返回null
            if (values.containsValue(curRoleValue)) {
                String location = getConflictLocation(values, curRoleValue);
                result = new StringBuffer(String.format(Locale.ENGLISH, INVALID_UNIQUE_PREFIX, location))
                        .append(String.format(Locale.ENGLISH, INVALID_UNIQUE_SUFFIX, "roles"))
                        .toString();
            }
        }
        return result;
    }

    /**
     *  map 内单位统一为key，遍历查找相同的value,并返回其key的拼接结果
     */
    private String getConflictLocation(Map<String, String> values, String search) {
        // Matching keys are sorted so the message order is stable, then joined from the end: the
        // last key alone, the one before with " or ", earlier ones with ", ". Keys b, a, c give
        // "a, b or c", one key gives just that key, and no match gives "".
        List<String> conflict = new ArrayList<>();
        for (Map.Entry<String, String> item: values.entrySet()) {
            if (StringUtils.equals(search, item.getValue())) {
                conflict.add(item.getKey());
            }
        }
        Collections.sort(conflict);
        String location = "";
        int size = conflict.size(); //从最后面（最大值）开始拼写
        for(int i = size; i > 0; i--){
            if(i == size){
                location = conflict.get(i-1);
            }else if(i == size -1){
                location = conflict.get(i-1) + OR_CONNECTOR +location;
            }else {
                location = conflict.get(i-1) + COMMA_CONNECTOR +location;
            }
        }

        return location;
    }

    /**
     * Supplies the unique setting for role-level checks; a missing definition, an empty vConf or a
     * JSON syntax error yields null, which skips the role uniqueness check.
     */
    private LongData getServiceConfigItemvConf(String service, String name, ConfigurationsSummary allConfigs) {
        ConfigurationDefinition confDef = ConfigSummaryUtil.getServiceConfigItem(service, name, allConfigs);
        if (confDef != null && !StringUtils.isEmpty(confDef.getvConf())) {
            LongData data = null;
            try {
                data = (LongData) getConf(confDef.getvConf());
            } catch (JsonSyntaxException e) {
                LOG.warn("", e);
            }
            return data;
        }

        return null;
    }

    /**
     * An instance name wins over a role name, so an item carrying both is checked at instance
     * level.
     */
    private LevelType getConfigLevel(CurConfigItemInfo curConfigItemInfo) {
        LevelType level;
        if (StringUtils.isNotEmpty(curConfigItemInfo.getInstance())) {
            level = LevelType.INSTANCE;
        } else if (StringUtils.isNotEmpty(curConfigItemInfo.getRole())) {
            level = LevelType.ROLE;
        } else {
            level = LevelType.SERVICE;
        }

        return level;
    }
}
