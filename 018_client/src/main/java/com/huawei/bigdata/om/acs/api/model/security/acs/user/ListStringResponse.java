/*
 * Pairs a result from Result with a list of strings, bound to list-string-response through its
 * fields.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of names.
 */
@XmlRootElement(name = "list-string-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListStringResponse extends Result {
    /**
     * Null until set; unlike ListUserResponse it does not start with an empty list, so readers
     * must allow for null.
     */
    private List<String> list;

    public ListStringResponse() {
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ListStringResponse(" + super.toString() + ", list=" + list + ")";
    }
}
