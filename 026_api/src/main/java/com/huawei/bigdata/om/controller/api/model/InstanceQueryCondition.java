/*
 * Wraps an instance filter with sort and paging settings: a sort key name, a direction, a limit
 * and an offset, all bound to XML by field.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "instanceQueryCondition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class InstanceQueryCondition {

    public enum OrderEnum {
        DESC, ASC
    }

    /**
     * No filter object is created by default, so this stays null unless set, unlike the filter's
     * own fields, which all have defaults.
     */
    private InstanceFilterCondition instanceFilterCondition;
    private String orderBy;
    /**
     * Defaults are ascending order, limit 10 and offset 0; the setters store zero or negative
     * values without checks.
     */
    private OrderEnum order = OrderEnum.ASC;
    private int limit = 10;
    private int offset = 0;

    public InstanceQueryCondition() {

    }

    public InstanceFilterCondition getInstanceFilterCondition() {
        return instanceFilterCondition;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public OrderEnum getOrder() {
        return order;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setInstanceFilterCondition(InstanceFilterCondition instanceFilterCondition) {
        this.instanceFilterCondition = instanceFilterCondition;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrder(OrderEnum order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
