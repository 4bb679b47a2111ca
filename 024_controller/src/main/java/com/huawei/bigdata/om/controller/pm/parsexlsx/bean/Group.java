/*
 * Gathers the metrics of one group into a single XStream-serialised group element, with its
 * display and membership attributes stored as strings. The constructor takes every attribute from
 * the first metric. addMetric2List then adds more metrics, once each as matched by metric name,
 * and merges their settings. The show controls keep the smaller valid value, and the static pool
 * and tenant flags can only change to true. On serialisation, the scalar fields become attributes
 * and each metric becomes a direct child element.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@XStreamAlias("group")
public class Group
{
    public Group(Metric metric)
    {
        name=metric.getGroup();
        level=metric.getLevel();
        isDefault=metric.getIsDefault();
        showOnRole=metric.getShowOnRole();
        graphType=metric.getGraphType();
        showOnCluster = metric.getShowOnCluster();
        showOnDashBoard = metric.getShowOnDashBoard();
        groupShowControl = metric.getShowControl();
        // Both membership flags start from the first metric; addMetric2List can later raise them
        // to true but never sets them back to false.
        groupIsBelongtoStaticServicePool = Boolean.toString(metric.isBelongToStaticServicePool());
        groupIsBelongToTenant = Boolean.toString(metric.isBelongTenant());
        metricList.add(metric);
    }
    @XStreamAsAttribute
    private String name;
    @XStreamAsAttribute
    private String level;
    @XStreamAsAttribute
    @XStreamAlias("default")
    private String isDefault;
    @XStreamAsAttribute
    @XStreamAlias("type")
    private String graphType;
    @XStreamAsAttribute
    private String showOnRole;
    // 指标分组是否belongtenant, 采用或的方式，当存在一个以上的指标属于belongtenant时，则该指标分组为true
    @XStreamAsAttribute
    private String groupIsBelongToTenant;
    // 指标分组是否belongtoStaticServicePool, 采用或的方式，存在一个指标属于belongtoStaticServicePool时，则该指标分组为true
    @XStreamAsAttribute
    private  String groupIsBelongtoStaticServicePool;
    @XStreamAsAttribute
    private String groupShowControl;
    @XStreamAsAttribute
    private String showOnCluster;
    @XStreamAsAttribute
    private String showOnDashBoard;

    /**
     * XStreamImplicit writes each metric directly under the group element, with no wrapping list
     * element.
     */
    @XStreamAsAttribute
    @XStreamImplicit
    private List<Metric> metricList=new ArrayList<>();

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getLevel()
    {
        return level;
    }
    public void setLevel(String level)
    {
        this.level = level;
    }
    public String getIsDefault()
    {
        return isDefault;
    }
    public void setIsDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }
    public String getGraphType()
    {
        return graphType;
    }
    public void setGraphType(String graphType)
    {
        this.graphType = graphType;
    }

    /**
     * Returns the live list, so adding to it directly skips the duplicate check and attribute
     * merging that addMetric2List performs.
     */
    public List<Metric> getMetricList() {
        return metricList;
    }
    public String getShowOnRole() {
        return showOnRole;
    }
    public void setShowOnRole(String showOnRole) {
        this.showOnRole = showOnRole;
    }
    public String getGroupShowControl() {
        return groupShowControl;
    }
    public void setGroupShowControl(String show) {
        this.groupShowControl = show;
    }
    public String getShowOnCluster() {
        return showOnCluster;
    }
    public void setShowOnCluster(String showOnCluster) {
        this.showOnCluster = showOnCluster;
    }
    public String getShowOnDashBoard() {
        return showOnDashBoard;
    }
    public void setShowOnDashBoard(String showOnDashBoard) {
        this.showOnDashBoard = showOnDashBoard;
    }

    @Override
    public String toString()
    {
        return "GroupBean [name=" + name + ", level=" + level + ", isDefault="
                + isDefault + ", graphType=" + graphType + ", showOnRole=" + showOnRole
                + ", metricList=" + metricList + ", groupShowcontrol=" + groupShowControl
                + ", groupIsBelongtoStaticServicePool=" + groupIsBelongtoStaticServicePool + "], groupIsBelongToTenant="
                + groupIsBelongToTenant +"]";
    }

    public void addMetric2List(Metric metric) {
        boolean isExistMetric = false;
        for (Metric metsum : metricList) {
            // Metrics are matched by their getMetric name alone, and the loop keeps scanning after
            // a match; if the name is already present, the new metric is ignored and none of its
            // attributes are merged.
            if (metsum.getMetric().equals(metric.getMetric())) {
                isExistMetric = true;
            }
        }
        if (isExistMetric == false) {
            metricList.add(metric);
            // Each show attribute is merged through updateShow, with the current group value
            // passed first.
            groupShowControl = updateShow(this.groupShowControl, metric.getShowControl());
            showOnCluster = updateShow(this.showOnCluster, metric.getShowOnCluster());
            showOnDashBoard = updateShow(this.showOnDashBoard, metric.getShowOnDashBoard());
            if (metric.isBelongToStaticServicePool()) {
                groupIsBelongtoStaticServicePool = Boolean.toString(true);
            }
            if (metric.isBelongTenant()) {
                groupIsBelongToTenant = Boolean.toString(true);
            }
        }
    }

    /**
     * 两者均为有效显示值时取较小者；否则取有效的分组值，或将空的指标值置为"0"
     *
     * @param groupShow
     *            groupShow
     * @param metricShow
     *            metricShow
     * @return String
     */
    private String updateShow(String groupShow, String metricShow) {
        // When both values are in SHOW_ON they are compared as integers, so every SHOW_ON entry
        // must parse as an int. If 2 and 1 are both SHOW_ON values, group 2 and metric 1 give 1; a
        // tie keeps the group value.
        if (MonitorConstants.SHOW_ON.contains(groupShow) && MonitorConstants.SHOW_ON
                .contains(metricShow)) {
            return Integer.valueOf(groupShow) <= Integer.valueOf(metricShow) ? groupShow : metricShow;
        }
        // Otherwise a group value in SHOW_ON wins. If the group value is not in SHOW_ON, the
        // metric value is returned as it is, even when it is also outside SHOW_ON; only a null or
        // empty metric value becomes 0.
        return MonitorConstants.SHOW_ON.contains(groupShow) ? groupShow : emptyToZero(metricShow);
    }

    private String emptyToZero(String show) {
        return StringUtils.isEmpty(show) ? "0" : show;
    }
}
