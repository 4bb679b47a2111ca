/*
 * Builds a FlumMetricGroup from a text dump of the form "{key=value, ..., metricList=[{...},
 * {...}]}". parseToFlumMetricGroup cuts the string into the metricList section and the remaining
 * group attributes. getFlumeMetricGroup reads the group attributes, then each metric entry is
 * split, filled by setFlumeMetricItem and kept only if it has a metric name. It returns null when
 * the group name is missing, the list text is empty, or no entry survives. Parsing is plain
 * splitting on spaces, commas, braces and '=', so values containing those characters are altered
 * or dropped.
 */
package com.huawei.bigdata.om.extui.flume.controller;

import com.huawei.bigdata.om.extui.flume.model.FlumMetricGroup;
import com.huawei.bigdata.om.extui.flume.model.FlumeMetricItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlumeClientMonParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(FlumeClientMonParser.class);

    public static FlumMetricGroup parseToFlumMetricGroup(String objectStr) {
        String prefixOfmetricList = "metricList=[";

        String metricListStr = "";
        String remainStr = "";

        // objectStr must not be null. For "{groupName=cpu, unit=%, metricList=[{metricName=a#b,
        // value=1}, {metricName=c, value=2}]}", metricListStr becomes "{metricName=a#b, value=1},
        // {metricName=c, value=2}" and remainStr becomes "{groupName=cpu, unit=%, }". Without the
        // prefix, both stay empty and the group lookup returns null.
        if (objectStr.contains(prefixOfmetricList) && objectStr.contains("]")) {
            metricListStr = objectStr.substring(objectStr.indexOf(prefixOfmetricList) + prefixOfmetricList.length(),
                    objectStr.lastIndexOf("]"));

            remainStr = objectStr.substring(0, objectStr.indexOf(prefixOfmetricList))
                    + objectStr.substring(objectStr.lastIndexOf("]") + 1);
            LOGGER.debug("metricListStr is : {}", metricListStr);
            LOGGER.debug("groupAttributesStr is : {}", remainStr);
        }

        FlumeMetricItem flumeMetricItem;
        FlumMetricGroup flumeMetricGroup = getFlumeMetricGroup(remainStr);
        if (flumeMetricGroup == null) {
            return null;
        }

        String groupName = flumeMetricGroup.getGroupName();
        List<FlumeMetricItem> flumeMetricItemList = new ArrayList<>();

        // Both checks are covered by length < 2, so list text of zero or one character yields
        // null.
        if (metricListStr.isEmpty() || metricListStr.length() < 2) {
            LOGGER.warn("parse flumeMetricItem error, flumeMetricItemStr is null.");
            return null;
        }

        // Spaces are removed first, so the example becomes
        // "{metricName=a#b,value=1},{metricName=c,value=2}". Splitting on "}," gives
        // "{metricName=a#b,value=1" and "{metricName=c,value=2}". Spaces inside titles are lost as
        // well.
        String[] metricItems = metricListStr.replaceAll(" ", "").split("},");

        if (metricItems.length <= 0) {
            LOGGER.warn("parse flumeMetricItem error, content of flumeMetricItemStr is invalid.");
            return null;
        }


        for (String metricItemStr : metricItems) {
            if(metricItemStr == null || metricItemStr.isEmpty()) {
                continue;
            }

            // A fresh item is made for each entry, so attributes never carry over from one entry
            // to the next.
            flumeMetricItem = new FlumeMetricItem(null);

            // Stripping braces turns "{metricName=a#b,value=1" into "metricName=a#b,value=1",
            // which splits into "metricName=a#b" and "value=1".
            String[] metrciItemAttrs = metricItemStr.replaceAll("}", "").replaceAll("\\{", "")
                    .split(",");

            if (metricItemAttrsValidator(metrciItemAttrs)) {
                setFlumeMetricItem(flumeMetricItem, metrciItemAttrs);
            } else {
                LOGGER.warn("parse flumeMetricAttributes error, set flumeMetricItem to null.");
                flumeMetricItem = null;
            }

            // Entries without a metricName, or rejected above as null, are skipped. The kept items
            // are stamped with the parent group's name.
            if (flumeMetricItemValidator(flumeMetricItem)) {
                flumeMetricItem.setMetricGroupName(groupName);
                flumeMetricItemList.add(flumeMetricItem);
            }
        }

        // The group is returned only if at least one item survived; a group with an empty list is
        // never returned.
        if (flumeMetricItemList.size() > 0) {
            flumeMetricGroup.setMetricList(flumeMetricItemList);
            return flumeMetricGroup;
        } else {
            LOGGER.warn("no invalid FlumeMetricItem found, return null.");
            return null;
        }

    }
    // judge if flume metric item attributes are valid
    private static boolean metricItemAttrsValidator(String[] metrciItemAttrs) {
        // An attribute array is rejected only when it holds a single empty string, meaning the
        // entry was nothing but braces.
        return metrciItemAttrs.length > 1 || (metrciItemAttrs.length == 1 && !metrciItemAttrs[0].isEmpty());
    }

    // judge if flume metric item is valid
    private static boolean flumeMetricItemValidator(FlumeMetricItem flumeMetricItem) {
        return flumeMetricItem != null && flumeMetricItem.getMetricName() != null && !flumeMetricItem.getMetricName().isEmpty();
    }

    private static void setFlumeMetricItem(FlumeMetricItem flumeMetricItem, String[] metrciItemAttrs) {
        for (String metricAttr : metrciItemAttrs) {

            String[] metricKeyValue = metricAttr.split("=");
            // Only pairs with exactly one '=' are used. "a=b=c" splits into three parts and "key="
            // into one, so both are ignored, as are unknown keys.
            if (metricKeyValue.length == 2) {

                // 对每种配置信息指标进行key和value形式数据进行赋值，否则为空.
                switch (metricKeyValue[0]) {
                    case "metricName":
                        // Only the text after the last '#' is kept, so "a#b" gives the metric name
                        // "b".
                        if (metricKeyValue[1].contains("#")) {

                            flumeMetricItem
                                    .setMetricName(metricKeyValue[1].substring(metricKeyValue[1].lastIndexOf("#") + 1));
                        } else {
                            flumeMetricItem.setMetricName(metricKeyValue[1]);
                        }
                        break;
                    case "metricTitle":
                        flumeMetricItem.setMetricTitle(metricKeyValue[1]);
                        break;
                    case "metricCNTitle":
                        flumeMetricItem.setMetricCNTitle(metricKeyValue[1]);
                        break;
                    case "deviceName":
                        flumeMetricItem.setDeviceName(metricKeyValue[1]);
                        break;
                    case "collectTime":
                        try {
                            // collectTime must be a whole number that fits in a long. Something
                            // like "1.5" fails to parse and leaves collectTime null.
                            BigDecimal collectTime = BigDecimal.valueOf(Long.parseLong(metricKeyValue[1]));
                            flumeMetricItem.setCollectTime(collectTime);
                        } catch (NumberFormatException e) {
                            LOGGER.warn("parse collectTime of FlumeMetricItem error, set collectTime to null.", e);
                            flumeMetricItem.setCollectTime(null);
                        }
                        break;
                    case "value":
                        // The literal text "null" leaves the value unset instead of storing the
                        // string.
                        if (!metricKeyValue[1].equals("null")) {
                            flumeMetricItem.setValue(metricKeyValue[1]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private static FlumMetricGroup getFlumeMetricGroup(String remainStr) {
        FlumMetricGroup flumeMetricGroup = new FlumMetricGroup(null, null, null, null,null, null);
        // The first and last characters of remainStr are dropped as its enclosing braces, so
        // anything shorter than two characters cannot hold attributes.
        if (remainStr.isEmpty() || remainStr.length() < 2) {
            LOGGER.warn("parse group attributes error, groupAttributesStr is null.");
            return null;
        }
        // For "{groupName=cpu, unit=%, }" this gives "groupName=cpu" and "unit=%". The trailing
        // empty piece is dropped by split.
        String[] groupAttrs = remainStr.substring(1,remainStr.length()-1).replaceAll(" ", "").split(",");

        for (String attr : groupAttrs) {
            String[] keyValue = attr.split("=");

            if (keyValue.length == 2) {
                switch (keyValue[0]) {
                    case "groupName":
                        flumeMetricGroup.setGroupName(keyValue[1]);
                        break;
                    case "groupTitle":
                        flumeMetricGroup.setGroupTitle(keyValue[1]);
                        break;
                    case "groupCNTitle":
                        flumeMetricGroup.setGroupCNTitle(keyValue[1]);
                        break;
                    case "unit":
                        flumeMetricGroup.setUnit(keyValue[1]);
                        break;
                    case "dataType":
                        flumeMetricGroup.setDataType(keyValue[1]);
                        break;
                    default:
                        break;
                }
            }
        }
        // A group name is required, because every item is later tagged with it.
        if (flumeMetricGroup.getGroupName() == null || flumeMetricGroup.getGroupName().equals("")) {
            LOGGER.warn("parse groupName error, groupName is null.");
            return null;
        }

        return flumeMetricGroup;
    }
}
