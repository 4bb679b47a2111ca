/*
 * Carries the parameters of a user query: either a single name in queryUserName, or a page given
 * by offset and limit with optional filters on type, default flag, source, AD status and free
 * text, plus sorting and a list of names. The constructors cover the common cases, setters fill
 * the rest, and JAXB binds the fields to list-user-request.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Query for users: one name, or a page filtered by type, default flag, source and text.
 */
@XmlRootElement(name = "list-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListUserRequest {
    private String queryUserName;

    private String lan;

    /**
     * Both offset and limit default to 0 when the no-argument or name-only constructor is used,
     * and no range is checked here.
     */
    private int offset;

    private int limit;

    private String userType;

    private String defaultUser;

    private String filter;

    /**
     * Starts as OrderEnum.DEFAULT rather than null, so a request built without setOrder still
     * carries an order; setOrder(null) would clear it.
     */
    private OrderEnum order = OrderEnum.DEFAULT;

    /**
     * orderBy names what to sort by as free text while order holds the OrderEnum; orderBy has no
     * default.
     */
    private String orderBy;

    /**
     * A list of names kept apart from the single queryUserName; null unless set.
     */
    private List<String> userNames;

    private String userSource;

    private String adUserStatus;

    public ListUserRequest() {
    }

    /**
     * Leaves offset and limit at 0 and order at DEFAULT.
     */
    public ListUserRequest(String queryUserName) {
        this.queryUserName = queryUserName;
    }

    public ListUserRequest(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Chains to (offset, limit) so the paging fields are set in one place, then adds the type and
     * default-user filters; every other field keeps its default.
     */
    public ListUserRequest(int offset, int limit, String userType, String defaultUser) {
        this(offset, limit);
        this.userType = userType;
        this.defaultUser = defaultUser;
    }

    public String getQueryUserName() {
        return queryUserName;
    }

    public void setQueryUserName(String queryUserName) {
        this.queryUserName = queryUserName;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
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

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    @Override
    public String toString() {
        return "ListUserRequest(queryUserName=" + queryUserName + ", lan=" + lan + ", offset=" + offset
                + ", limit=" + limit + ", userType=" + userType + ", defaultUser=" + defaultUser
                + ", filter=" + filter + ", order=" + order + ", orderBy=" + orderBy
                + ", userNames=" + userNames + ", userSource=" + userSource + ")";
    }

    public String getAdUserStatus() {
        return adUserStatus;
    }

    public void setAdUserStatus(String adUserStatus) {
        this.adUserStatus = adUserStatus;
    }
}
