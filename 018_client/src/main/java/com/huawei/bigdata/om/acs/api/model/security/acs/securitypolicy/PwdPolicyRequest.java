/*
 * Carries the XML form of a password policy query in one of two shapes. The paging shape uses
 * offset, limit and filter; the user shape uses userNames. Each constructor fills only its own
 * shape, so the other shape's fields stay at 0 or null.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Query of password policies: a page (offset, limit, name filter) or the policies of named users.
 */
@XmlRootElement(name = "pwd-policy-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class PwdPolicyRequest {
    /**
     * Both paging ints default to 0 when not set; nothing here checks that they are non-negative.
     */
    private int offset;

    private int limit;

    private String filter;

    private List<String> userNames;

    public PwdPolicyRequest() {
    }

    /**
     * Leaves offset and limit at 0 and filter at null.
     */
    public PwdPolicyRequest(List<String> userNames) {
        this.userNames = userNames;
    }

    /**
     * Leaves userNames null, which tells this shape apart from the user-name one.
     */
    public PwdPolicyRequest(int offset, int limit, String filter) {
        this.offset = offset;
        this.limit = limit;
        this.filter = filter;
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

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }
}
