/*
 * Query for a page of user groups, filtered by name, description, source, the text filters and a
 * list of group names, and sorted by order and orderBy, bound by JAXB as the
 * list-user-group-request element. The six-argument constructor fills paging, lan and the three
 * filters, and the remaining criteria are set through setters. No value is checked here, so the
 * receiving service decides what null, zero or empty fields mean.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Query for a page of user groups filtered by text, source and service.
 */
@XmlRootElement(name = "list-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListUserGroupRequest {
    private String groupName;

    private String groupDesc;

    /**
     * A String here, while SetUserToGroupRequest and UserGroup carry the source as
     * GroupSourceEnum, so any conversion between the two is up to the service.
     */
    private String groupSource;

    private String lan;

    /**
     * Offset and limit both default to zero, and the no-argument constructor leaves them there.
     * Whether a zero limit means no rows or no limit is for the service to decide.
     */
    private int offset;

    private int limit;

    private String filter;

    private String sourceFilter;

    private String serviceFilter;

    /**
     * The only field with a non-null default, OrderEnum.DEFAULT, so a request built without
     * setOrder still carries an order.
     */
    private OrderEnum order = OrderEnum.DEFAULT;

    /**
     * A free-form String that is not checked here. It stays null unless it is set.
     */
    private String orderBy;

    /**
     * Null by default, so an unset list and an empty list reach the service as different values.
     */
    private List<String> groupNames;

    public ListUserGroupRequest() {
    }

    /**
     * Fills paging, lan and the three filters. groupName, groupDesc, groupSource, orderBy and
     * groupNames stay null, and order keeps its DEFAULT value.
     */
    public ListUserGroupRequest(int offset, int limit, String lan, String filter, String sourceFilter,
            String serviceFilter) {
        this.offset = offset;
        this.limit = limit;
        this.lan = lan;
        this.filter = filter;
        this.sourceFilter = sourceFilter;
        this.serviceFilter = serviceFilter;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(String groupSource) {
        this.groupSource = groupSource;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSourceFilter() {
        return sourceFilter;
    }

    public void setSourceFilter(String sourceFilter) {
        this.sourceFilter = sourceFilter;
    }

    public String getServiceFilter() {
        return serviceFilter;
    }

    public void setServiceFilter(String serviceFilter) {
        this.serviceFilter = serviceFilter;
    }

    public OrderEnum getOrder() {
        return order;
    }

    public void setOrder(OrderEnum order) {
        this.order = order;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    @Override
    public String toString() {
        // All twelve fields are printed, with null ones shown as null.
        return "ListUserGroupRequest(groupName=" + groupName + ", groupDesc=" + groupDesc
                + ", groupSource=" + groupSource + ", lan=" + lan + ", offset=" + offset + ", limit=" + limit
                + ", filter=" + filter + ", sourceFilter=" + sourceFilter + ", serviceFilter=" + serviceFilter
                + ", order=" + order + ", orderBy=" + orderBy + ", groupNames=" + groupNames + ")";
    }
}
