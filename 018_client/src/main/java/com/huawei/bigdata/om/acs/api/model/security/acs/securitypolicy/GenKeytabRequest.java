/*
 * Carries the XML form of a request to generate keytabs for a list of users and a save path; both
 * fields start as null and neither is checked here.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to generate the keytabs of users.
 */
@XmlRootElement(name = "gen-keytab-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class GenKeytabRequest {
    private List<String> users;

    private String savePath;

    public GenKeytabRequest() {
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String toString() {
        // Prints the user list and the path exactly as stored.
        return "GenKeytabRequest(users=" + users + ", savePath=" + savePath + ")";
    }
}
