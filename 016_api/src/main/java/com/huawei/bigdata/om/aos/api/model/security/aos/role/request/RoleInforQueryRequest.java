/*
 * Request body for a paged, filtered query of role information, bound to XML through JAXB by field
 * access. A caller either fills paging, language and both filters through the five-argument
 * constructor or starts from the no-argument constructor and uses the setters. Field initializers
 * run before either constructor body, so any field a constructor does not assign keeps its default
 * value.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.request;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.OrderEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_info_query_request")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInforQueryRequest {
    /**
     * Both filters default to an empty string rather than null, but a setter or the constructor
     * can still store null.
     */
    private String filter = "";

    private String sourceFilter = "";



    /**
     * Defaults describe the first page of ten entries: offset 0, limit 10.
     */
    private int offset = 0;
    private int limit = 10;

    private String lan = "";
    /**
     * The five-argument constructor does not touch order or orderBy, so they stay DEFAULT and an
     * empty string unless their setters are called.
     */
    private OrderEnum order = OrderEnum.DEFAULT;
    private String orderBy = "";
    


    /**
     * Unlike the other fields this list has no initializer and stays null until setRoleNames is
     * called.
     */
    private List<String> roleNames;

    /**
     * Each argument replaces its field's default, including with null or a negative value, because
     * no checks are made. For example, (20, 5, lan, filter, sourceFilter) requests five entries
     * starting at offset 20.
     */
    public RoleInforQueryRequest(int iOffset,int iLimit,String lan,String filter,String sourceFilter)
    {
        this.offset = iOffset;
        this.limit = iLimit;
        this.lan = lan;
        this.filter=filter;
        this.sourceFilter=sourceFilter;
    }
    public String getFilter() {
        return filter;
    }

    public String getSourceFilter() {
        return sourceFilter;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public String getLan() {
        return lan;
    }

    public OrderEnum getOrder() {
        return order;
    }

    public String getOrderBy() {
        return orderBy;
    }



    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setSourceFilter(String sourceFilter) {
        this.sourceFilter = sourceFilter;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setOrder(OrderEnum order) {
        this.order = order;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }


    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    /**
     * JAXB needs a no-argument constructor to create the object while unmarshalling; the field
     * defaults then apply until XML values overwrite them.
     */
    public RoleInforQueryRequest() {

    }
}
