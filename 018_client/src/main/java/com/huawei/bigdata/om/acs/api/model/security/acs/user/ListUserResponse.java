/*
 * Returns one page of users and the total count alongside a result from Result; the constructors
 * take a ResultEnum, a code and description, or a ResultEnum with the page and total.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A page of users and the total count.
 */
@XmlRootElement(name = "list-user-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListUserResponse extends Result {
    /**
     * Starts as an empty list, so an error response built without users still yields an empty list
     * rather than null; the three-argument constructor and setUsers replace it with whatever they
     * are given, null included.
     */
    private List<User> users = new ArrayList<>();

    private int total;

    public ListUserResponse() {
    }

    public ListUserResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public ListUserResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    public ListUserResponse(ResultEnum resultEnum, List<User> users, int total) {
        super(resultEnum);
        this.users = users;
        this.total = total;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ListUserResponse(" + super.toString() + ", users=" + users + ", total=" + total + ")";
    }
}
