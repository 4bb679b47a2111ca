/*
 * Holds one metric group read from a dom4j XML element and turns it into a BoardDisplayBean for
 * the monitoring board. setBeanValue fills the fields from the element's attributes and from the
 * parent element's name. convertToDisplyBean then copies the group name and a mapped chart type
 * into the display bean. toString is used in the error log when the level attribute cannot be
 * parsed.
 */
package com.huawei.bigdata.om.controller.pm.model;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;

import org.apache.commons.lang3.BooleanUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the bean of metricgroup.
 */
public class MetricGroupBean {
    private static final Logger LOG = LoggerFactory.getLogger(MetricGroupBean.class);

    private String groupName = null;

    /**
     * Stays -1 until a parsable level attribute is read; an unparsable level also sets it back to
     * -1.
     */
    private int level = -1;

    private boolean isDefault = false;

    private String type = null;

    private String showOnRole = null;

    private String dependProcess = null;

    public String getDependProcess() {
        return dependProcess;
    }

    public void setDependProcess(String dependProcess) {
        this.dependProcess = dependProcess;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowOnRole() {
        return showOnRole;
    }

    public void setShowOnRole(String showOnRole) {
        this.showOnRole = showOnRole;
    }

    /**
     * 将metricGroup信息转换为DisplyBean信息
     */
    public BoardDisplayBean convertToDisplyBean(boolean isSelect, String chartName) {
        BoardDisplayBean displayBean = new BoardDisplayBean();
        displayBean.setChartId(getGroupName());
        // AREA is shown as LINE and PIE as BAR. Every other value, including null, passes through
        // unchanged; for example "PIE" becomes "BAR".
        if (MetricChartType.AREA.name().equals(getType())) {
            displayBean.setType(MetricChartType.LINE.name());
        } else if (MetricChartType.PIE.name().equals(getType())) {
            displayBean.setType(MetricChartType.BAR.name());
        } else {
            displayBean.setType(getType());
        }

        displayBean.setGroupName(chartName);
        // The display bean takes the selection as the string "true" or "false", not as a boolean.
        String selectFlag = BooleanUtils.toString(isSelect, "true", "false");
        displayBean.setIsSelect(selectFlag);
        return displayBean;
    }

    public void setBeanValue(Element element) {
        setGroupName(element.attributeValue("name"));
        setType(element.attributeValue("type"));

        // Reset first so a reused bean does not keep an earlier flag; only the exact string "true"
        // turns it on, so "TRUE" or a missing attribute gives false.
        setDefault(false);
        if ("true".equals(element.attributeValue("default"))) {
            setDefault(true);
        }

        try {
            String level = element.attributeValue("level");
            // A missing or empty level leaves the current value unchanged. A non-numeric value
            // such as "x" lands in the catch, which sets -1 and logs the bean.
            if (null != level && !level.isEmpty()) {
                setLevel(Integer.parseInt(level));
            }
        } catch (NumberFormatException ignore) {
            setLevel(-1);
            LOG.error("NumberFormatException: " + this, ignore);
        }
        setShowOnRole(element.attributeValue("showOnRole"));
        // The element needs a parent element, since dependProcess is taken from the parent's name
        // attribute, not from this element.
        setDependProcess(element.getParent().attributeValue("name"));
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        // dependProcess is left out of this text.
        return "MetricGroupBean [groupName=" + groupName + ", level=" + level + ", isDefault=" + isDefault + ", type="
                + type + ", showOnRole=" + showOnRole + "]";
    }
}
