/*
 * Holds one health-check item for a host or service and turns it into a health status and a
 * display string. Values arrive through setters, and the item value is normalized as it is stored.
 * changeHealthStatus compares the value with the threshold, using the compare-method code and the
 * value type, and moves the status out of Uncheck. changeToCheckItemMessageMap ties the steps
 * together: it filters by check type, runs the status evaluation if it is still pending, picks the
 * value text through getCompareContent or the empty-value message, and wraps that text with
 * buildItemString. The numeric helpers parse leniently, logging bad input and falling back to
 * zero.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthCheckBean {
    /**
     * logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckBean.class);
    
    /**
     * Written by buildItemString right after the newline that ends the value part and just before
     * the "Health Status:" text.
     */
    private static String splitFlag = "_#_";

    /*脚本自定义分隔符*/
    private static String scriptSplitFlag = "#";

    /**
     * getCompareContent checks this key against fixed names such as alarms_info and health_status
     * to choose how the value is shown. changeToCheckItemMessageMap uses it as the label of the
     * output string.
     */
    private String checkItemKey;

    private String checkDescription = "";
    
    /**
     * Raw reading kept as a string. The constructor and setCheckItemValue both leave it non-null,
     * because the setter maps null or empty input to "".
     */
    private String checkItemValue;
    
    /**
     * 检查项返回的数据列表
     */
    private List<HealthCheckValueBean> checkItemValueList;

    private String unit;

    /**
     * Starts as Uncheck. changeHealthStatus only acts while the status is Uncheck, so once it is
     * Healthy or Unhealthy it is not evaluated again unless a caller sets it back.
     */
    private HealthCheckStatus checkStatus;

    private long checkTime;

    private String repairSuggestion; 

    /**
     * Compared with the value by compareValue for methods "0" to "2". For method "3" it is treated
     * as a substring to look for in the value.
     */
    private String checkItemThreshold;
    
    /**
     * Read after trimming. "0" flags values above the threshold, "1" values below it, "2" any
     * value not equal to it, and "3" values that contain the threshold text. Any other code leaves
     * the status unchanged.
     */
    private String thresholdCompareMethod;    

    private String checkItemDeviceName = "";

    /**
     * changeToCheckItemMessageMap produces output only when this is "1" or "3".
     */
    private String healthCheckType;

    private String hostName;

    /**
     * compareValue matches "string", "int", "double", "float" or "long", ignoring case. When it is
     * empty, values are compared with plain String.compareTo.
     */
    private String checkItemValueType;

    /**
     * 检查项可以采集的角色
     */
    private String collectRole;

    /**
     * Returned in place of the value text when checkItemValue is empty. No default is set, so it
     * stays null until setEmptyValueErrorMsg is called.
     */
    private String emptyValueErrorMsg;
    
    /**
     * Every String field except checkDescription, checkItemDeviceName and emptyValueErrorMsg is
     * set to "" here; the first two have field defaults. This lets the trim() and equals calls in
     * the comparison code run on a fresh bean. Setters can still store null later.
     */
    public HealthCheckBean() {
        checkItemKey = "";
        checkItemThreshold = "";
        checkItemValue = "";
        checkStatus = HealthCheckStatus.Uncheck;
        checkTime = 0;
        healthCheckType = "";
        hostName = "";
        repairSuggestion = "";
        thresholdCompareMethod = "";
        unit = "";
        checkItemValueType = "";
        collectRole = "";
        // 在这里初始化以防止出现空指针异常
        checkItemValueList = new ArrayList<>();
    }

    public String getCheckItemKey() {
        return checkItemKey;
    }

    public void setCheckItemKey(String checkItemKey) {
        this.checkItemKey = checkItemKey;
    }

    public String getCheckDescription() {
        return checkDescription;
    }

    public void setCheckDescription(String checkDescription) {
        this.checkDescription = checkDescription;
    }

    public String getCheckItemValue() {
        return checkItemValue;
    }

    /**
     * The stored value can differ from the argument: null becomes "", and a known health-state
     * word may have its case changed.
     */
    public void setCheckItemValue(String checkItemValue) {
        this.checkItemValue = convert2easyReading(checkItemValue);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public HealthCheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(HealthCheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public String getRepairSuggestion() {
        return repairSuggestion;
    }

    public void setRepairSuggestion(String repairSuggestion) {
        this.repairSuggestion = repairSuggestion;
    }

    public String getCheckItemThreshold() {
        return checkItemThreshold;
    }

    public void setCheckItemThreshold(String checkItemThreshold) {
        this.checkItemThreshold = checkItemThreshold;
    }

    public String getThresholdCompareMethod() {
        return thresholdCompareMethod;
    }

    public void setThresholdCompareMethod(String thresholdCompareMethod) {
        this.thresholdCompareMethod = thresholdCompareMethod;
    }

    public String getCheckItemDeviceName() {
        return checkItemDeviceName;
    }

    public void setCheckItemDeviceName(String checkItemDeviceName) {
        this.checkItemDeviceName = checkItemDeviceName;
    }

    public String getHealthCheckType() {
        return healthCheckType;
    }

    public void setHealthCheckType(String healthCheckType) {
        this.healthCheckType = healthCheckType;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getCheckItemValueType() {
        return checkItemValueType;
    }

    public void setCheckItemValueType(String checkItemValueType) {
        this.checkItemValueType = checkItemValueType;
    }

    public String getCollectRole() {
        return collectRole;
    }

    public void setCollectRole(String collectRole) {
        this.collectRole = collectRole;
    }

    /**
     * Returns the list the bean itself holds, so changes a caller makes to it show up in the bean.
     */
    public List<HealthCheckValueBean> getCheckItemValueList() {
        return checkItemValueList;
    }

    public void setCheckItemValueList(List<HealthCheckValueBean> checkItemValueList) {
        this.checkItemValueList = checkItemValueList;
    }

    /**
     * Returns null for any check type other than "1" or "3", and for a null key. The output is
     * labeled with checkItemKey, not checkDescription. The description is only defaulted to the
     * key when it is null, and that default is written back into the bean.
     */
    public String changeToCheckItemMessageMap() {
        if (!"1".equals(healthCheckType) && !"3".equals(healthCheckType)) {
            // 仅处理类型为1和3的检查项，其他类型不返回任何字符串
            return null;
        } else if (this.checkItemKey == null) {
            // 检查项名称为空，不返回任何字符串
            LOG.error("check item key is null.");
            return null;
        } else {
            if (null == this.checkDescription) {
                LOG.warn("checkDescription is null.");
                this.checkDescription = this.checkItemKey;
            }

            // The status is evaluated before the string is built, so buildItemString reports the
            // computed status whenever changeHealthStatus can decide it. An empty value leaves the
            // status as Uncheck.
            if (this.checkStatus == HealthCheckStatus.Uncheck) {
                this.changeHealthStatus();
            }

            String value = getItemValueContentFormat("");
            return buildItemString(this.checkItemKey, value, "");
        }
    }

    /**
     * Null and empty input become "". A value equal, ignoring case, to the toString of any
     * EntityHealthState constant is passed through CommonUtil.convert2FirstUpperCase. Every other
     * value is stored unchanged.
     */
    private static String convert2easyReading(String s) {
        if(StringUtils.isEmpty(s)) {
            return "";
        }
        if (Stream.of(EntityHealthState.values())
                .anyMatch(state -> s.equalsIgnoreCase(state.toString()))) {
            return CommonUtil.convert2FirstUpperCase(s);
        }
        return s;
    }

    /**
     * The order of these checks matters. An empty value keeps Uncheck, while an empty threshold or
     * compare method marks the item Healthy without any comparison. Example: method "0", threshold
     * "80", value "85" and type "int" give compareValue 5, so the item is Unhealthy; value "80"
     * gives 0, so it is Healthy.
     */
    public void changeHealthStatus() {
        if (checkStatus != HealthCheckStatus.Uncheck) {
            return;
        }

        LOG.debug("checkItemKey is {}, thresholdCompareMethod is {}, checkItemThreshold is {}, checkItemValue is {}.",
                this.checkItemKey, this.thresholdCompareMethod, this.checkItemThreshold, this.checkItemValue);

        if (StringUtils.isEmpty(checkItemValue)) {
            //检查项值为空时保持未检查状态
            return;
        }else if (StringUtils.isEmpty(checkItemThreshold)) { 
            //没有阈值的检查项，不认为是有问题的
            LOG.info("checkItemThreshold is empty.");
            checkStatus = HealthCheckStatus.Healthy;
            return;
        } else if (StringUtils.isEmpty(thresholdCompareMethod)) {
            LOG.debug("thresholdCompareMethod is empty.");
            //没有比较方式的检查项，不认为是有问题的
            checkStatus = HealthCheckStatus.Healthy;
            return;
        }

        // All four texts are trimmed, so surrounding spaces in the value or threshold do not
        // change the comparison.
        String compraeMethod = thresholdCompareMethod.trim();
        String threshold = checkItemThreshold.trim();
        String getValue = checkItemValue.trim();
        String valueType = checkItemValueType.trim();
        
        if ("0".equals(compraeMethod)) {
            if (compareValue(getValue, threshold, valueType) > 0) {
                this.checkStatus = HealthCheckStatus.Unhealthy;
            } else {
                this.checkStatus = HealthCheckStatus.Healthy;
            }
        } else if ("1".equals(compraeMethod)) {
            if (compareValue(getValue, threshold, valueType) < 0) {
                this.checkStatus = HealthCheckStatus.Unhealthy;
            } else {
                this.checkStatus = HealthCheckStatus.Healthy;
            }
        } else if ("2".equals(compraeMethod)) {
            // Method "2" needs an exact match under the value type. For example, "int" values
            // "10.4" and "10" still match, because both are truncated to 10.
            if (compareValue(getValue, threshold, valueType) != 0) {
                this.checkStatus = HealthCheckStatus.Unhealthy;
            } else {
                this.checkStatus = HealthCheckStatus.Healthy;
            }
        } else if ("3".equals(compraeMethod)) {
            // Method "3" is a plain substring test on the trimmed texts and ignores the value
            // type. For example, value "disk error" with threshold "error" is Unhealthy.
            if (getValue.contains(threshold)) {
                this.checkStatus = HealthCheckStatus.Unhealthy;
            } else {
                this.checkStatus = HealthCheckStatus.Healthy;
            }

        } else {
            //不应该走到这里，打印日志作为告警信息
            LOG.error("CompareMod is wrong.key = {}, value = {}, threshold = {}, comMethod = {}",
                    this.checkItemKey, this.checkItemValue, this.checkItemThreshold, this.thresholdCompareMethod);
        }
    }

    /**
     * Gives emptyValueErrorMsg when there is no value, otherwise the comparison text from
     * getCompareContent, with lan passed on.
     */
    private String getItemValueContentFormat(String lan) {

        if (StringUtils.isEmpty(checkItemValue)) {
            return emptyValueErrorMsg;
        }
        return getCompareContent(lan);
    }

    /**
     * 检查项Map属性值组织
     */
    public String buildItemString(String desc, String value, String lan) {
        // Example: desc "disk_usage", value "85" and status Unhealthy give "[disk_usage:85", a
        // newline, then "_#_Health Status:", the status's toString and "]". A null or empty value
        // leaves only "[desc:" before the newline.
        StringBuffer result = new StringBuffer();
        String colon = ":";
        result.append("[").append(desc).append(colon);

        if (!StringUtils.isEmpty(value)) {
            result.append(value);
        }

        result.append("\n");
        
        String healthStatus = "Health Status:";
        result.append(splitFlag).append(healthStatus).append(this.checkStatus.toString());
        result.append("]");

        return result.toString();
    }

    /**
     * getServiceStatusContent
     */
    private String getServiceStatusContent(String value) {
        // Maps the five recognised status words, ignoring case, to resource ids. Any other word is
        // logged and yields an empty string rather than the raw value.
        if (value.equalsIgnoreCase("good")) {
            return "RESID_OM_HEALTHCHECK_RESULT_0001";
        } else if (value.equalsIgnoreCase("bad")) {
            return "RESID_OM_HEALTHCHECK_RESULT_0002";
        } else if (value.equalsIgnoreCase("unknown")) {
            return "RESID_OM_HEALTHCHECK_RESULT_0003";
        } else if (value.equalsIgnoreCase("concerning")) {
            return "RESID_OM_HEALTHCHECK_RESULT_0004";
        } else if (value.equalsIgnoreCase("partially_healthy")) {
            return "RESID_OM_HEALTHCHECK_RESULT_0005";
        } else {
            LOG.error("invalid service/host status={}.", value);
            return "";
        }
    }

    /**
     * getCompareContent
     */
    private String getCompareContent(String lan) {
        // The raw value is returned as it is when the compare method, the value or the threshold
        // is empty, so such items get no resource text.
        String retStrContent = checkItemValue;

        if (StringUtils.isEmpty(thresholdCompareMethod)) {
            return retStrContent;
        } else if (StringUtils.isEmpty(checkItemValue)) {
            LOG.error("checkItemValue is empty.");
            return retStrContent;
        } else if (StringUtils.isEmpty(checkItemThreshold)) {
            LOG.error("checkItemThread is empty.");
            return retStrContent;
        }

        // The order of the branches decides the result: the key-specific cases come first, then
        // fixed words in the value, then the threshold tests. For example, value "NG" always maps
        // to the same id as "bad", whatever its threshold. The fifth test gives that same id
        // whenever the threshold is "OK" and the value is anything else, because values equal to
        // "OK" were already caught above.
        if (checkItemKey.equals("alarms_info") || checkItemKey.equals("error_info")) {
            return checkItemValue;
        } else if (checkItemKey.equals("host_health_status") || checkItemKey.equals("health_status")) {
            return getServiceStatusContent(checkItemValue);
        } else if (checkItemValue.equalsIgnoreCase("good")) {
            return "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";
        } else if (checkItemValue.equalsIgnoreCase("bad")) {
            return "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
        } else if (checkItemValue.equalsIgnoreCase("OK")) {
            return "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";
        } else if (checkItemValue.equalsIgnoreCase("NG")) {
            return "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
        } else if (!checkItemValue.equalsIgnoreCase("OK") && checkItemThreshold.equalsIgnoreCase("OK")) {
            return "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
        } else {
            // A value with one "#" and text after it, such as "3#disk full", yields "disk full",
            // and "#x" yields "x". String.split drops trailing empty pieces, so "abc#" gives one
            // field and falls through to the comparison.
            String[] fields = checkItemValue.split(scriptSplitFlag);
            if(fields.length == 2) {
                return fields[1];
            }

            String compraeMethod = thresholdCompareMethod.trim();
            String threshold = checkItemThreshold.trim();
            String getValue = checkItemValue.trim();
            String valueType = checkItemValueType.trim();
            String unitValue = this.unit;

            // Methods "0" and "1" share this branch, and the text depends only on the sign of the
            // comparison: above, below or equal. With a unit, the resource gets value, unit,
            // threshold and unit; without one, just value and threshold. compareValue is called
            // again for the second test.
            if ("0".equals(compraeMethod) || "1".equals(compraeMethod)) {
                if (compareValue(getValue, threshold, valueType) > 0) {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0001", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_WITHUNIT_0001", getValue,
                        unitValue, threshold, unitValue);
                    }
                } else if (compareValue(getValue, threshold, valueType) < 0) {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0002", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_WITHUNIT_0002", getValue,
                        unitValue, threshold, unitValue);
                    }
                } else {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0003", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0003", getValue,
                        unitValue, threshold, unitValue);
                    }
                }
            } else if ("3".equals(compraeMethod)) {
                // Chooses between the "contains" and "does not contain" texts, using the same
                // substring rule as changeHealthStatus.
                if (getValue.contains(threshold)) {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0005", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0005", getValue,
                        unitValue, threshold, unitValue);
                    }
                } else {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0006", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0006", getValue,
                        unitValue, threshold, unitValue);
                    }
                }
            } else if ("2".equals(compraeMethod)) {
                // An equal result reuses the 0003 texts of the equal case above, and any other
                // result gives the 0004 texts.
                if (compareValue(getValue, threshold, valueType) == 0) {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0003", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0003", getValue,
                        unitValue, threshold, unitValue);
                    }
                } else {
                    if (StringUtils.isEmpty(unitValue)) {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0004", getValue, threshold);
                    } else {
                        return LanguageRepository.packMessage(
                                "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0004", getValue,
                        unitValue, threshold, unitValue);
                    }
                }
            } else {
                // An unrecognised compare method falls back to the raw value.
                return retStrContent;
            }

        }
    }

    /**
     * The result's sign matters, not its size, and it is not limited to -1, 0 or 1. An empty value
     * always counts as smaller and an empty threshold as larger. With no type, plain
     * String.compareTo is used, so "9" against "10" is positive. An unknown type is logged and
     * compares as equal, so methods "0", "1" and "2" all judge the item Healthy.
     */
    private int compareValue(String value, String threshold, String valueType) {
        if (StringUtils.isEmpty(value)) {
            LOG.error("value is empty.");
            return -1;
        }
        if (StringUtils.isEmpty(threshold)) {
            LOG.warn("threshold is empty.");
            return 1;
        }
        if (StringUtils.isEmpty(valueType)) {
            LOG.warn("valueType is empty.");
            return value.compareTo(threshold);
        }

        String dataType = valueType.trim();
        String typeString = "string";
        String typeInt = "int";
        String typeDouble = "double";
        String typeFloat = "float";
        String typeLong = "long";

        if (dataType.equalsIgnoreCase(typeString)) {
            // Both sides are lowercased with the English locale so that case does not affect the
            // order.
            return value.toLowerCase(Locale.ENGLISH).compareTo(threshold.toLowerCase(Locale.ENGLISH));

        } else if (dataType.equalsIgnoreCase(typeInt)) {
            // Both sides are parsed as double and truncated. For example, "10.7" against "10"
            // gives 10 - 10 = 0, which counts as equal.
            int intValue = parseStringToInt(value);
            int intThreshold = parseStringToInt(threshold);
            return intValue - intThreshold;
        } else if (dataType.equalsIgnoreCase(typeDouble)) {
            return compareDoubleValue(value, threshold);
        } else if (dataType.equalsIgnoreCase(typeFloat)) {
            return compareFloatValue(value, threshold);
        } else if (dataType.equalsIgnoreCase(typeLong)) {
            return compareLongValue(value, threshold);
        } else {
            LOG.error("ValueType = {} is worng,", valueType);
            return 0;
        }
    }

    /**
     * Parse failures count as 0, so "abc" against "5" compares 0 with 5 and gives -1. A NaN value
     * makes both tests false, so the result is also -1.
     */
    private int compareDoubleValue(String value, String threshold) {
        double doubleValue = parseStringToDouble(value);
        double doubleThreshold = parseStringToDouble(threshold);

        if (doubleValue - doubleThreshold == 0) {
            return 0;
        } else if (doubleValue - doubleThreshold > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Same scheme as compareDoubleValue but in float precision, and failed parses also count as 0.
     */
    private int compareFloatValue(String value, String threshold) {
        float floatValue = parseStringToFloat(value);
        float floatThreshold = parseStringToFloat(threshold);

        if (floatValue - floatThreshold == 0) {
            return 0;
        } else if (floatValue - floatThreshold > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Both sides go through parseStringToLong, so fractional parts are cut off first: "12.9" and
     * "12" compare equal.
     */
    private int compareLongValue(String value, String threshold) {
        long longValue = parseStringToLong(value);
        long longThreshold = parseStringToLong(threshold);

        if (longValue - longThreshold == 0) {
            return 0;
        } else if (longValue - longThreshold > 0) {
            return 1;
        } else {
            return -1;
        }

    }

    /**
     * Any parse failure, including null input, is caught, logged and yields 0.0. The boxed result
     * is unboxed by the caller.
     */
    private Double parseStringToDouble(String value) {
        double doubleValue = 0;

        try {
            doubleValue = Double.parseDouble(value);
        } catch (Exception e) {
            LOG.error("parseStringToDoueble exception. value is {}, excption is {}", value, e);
        }

        return doubleValue;
    }

    /**
     * Cuts the text at the first '.' and parses what comes before it: "12.9" gives 12 and "-3.5"
     * gives -3. ".5" leaves an empty string, which fails to parse and gives 0, as does any other
     * failure.
     */
    private long parseStringToLong(String value) {
        long longValue = 0;
        try {
            int pointIndex = value.length();
            if (value.contains(".")) {
                pointIndex = value.indexOf(".");
            }
            String delPoint = value.substring(0, pointIndex);
            longValue = Long.parseLong(delPoint);
        } catch (Exception e) {
            LOG.error("parseStringToLong excption, value is {}, excption is {}.", value, e);
        }

        return longValue;
    }

    /**
     * Parses as double and casts, which truncates toward zero: "7.9" gives 7 and "-7.9" gives -7.
     * Values outside the int range are clamped to Integer.MAX_VALUE or MIN_VALUE by the cast
     * rules. Failures give 0.
     */
    private int parseStringToInt(String value) {
        int intValue = 0;

        try {
            intValue = (int) Double.parseDouble(value);
        } catch (Exception e) {
            LOG.error("parseStringToDoueble exception. value is {}, excption is {}", value, e);
        }

        return intValue;
    }

    /**
     * Failed or null input is logged and yields 0.
     */
    private float parseStringToFloat(String value) {
        float floatValue = 0;

        try {
            floatValue = Float.parseFloat(value);
        } catch (Exception e) {
            LOG.error("parseStringToFloat exception. value is {}, excption is {}", value, e);
        }

        return floatValue;
    }

    public void setEmptyValueErrorMsg(String emptyValueErrorMsg) {
        this.emptyValueErrorMsg = emptyValueErrorMsg;
    }

    @Override
    public String toString() {
        // Lists most fields in a fixed order using Locale.ENGLISH. checkItemValueType, the value
        // list and emptyValueErrorMsg are left out. checkStatus must be non-null here, because
        // toString is called on it directly.
        return String.format(Locale.ENGLISH,
                "checkDescription: %s checkItemDeviceName: %s checkItemKey: %s checkItemThreshold: %s "
                        + "checkItemValue: %s checkStatus: %s checkTime: %d healthCheckType: %s hostName: %s "
                        + "repairSuggestion: %s thresholdCompareMethod: %s unit: %s "
                        + "collectRole: %s",
                checkDescription, checkItemDeviceName, checkItemKey, checkItemThreshold, checkItemValue, checkStatus.toString(),
                checkTime, healthCheckType, hostName, repairSuggestion, thresholdCompareMethod, unit, collectRole);
    }
}
