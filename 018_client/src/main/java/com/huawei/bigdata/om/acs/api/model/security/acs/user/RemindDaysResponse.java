/*
 * Adds to a result from Result the days left as a string and a flag saying whether to remind the
 * user of the password, bound to remind-days-response.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Days left until the password of a user expires.
 */
@XmlRootElement(name = "remind-days-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RemindDaysResponse extends Result {
    /**
     * Kept as a string, so a caller that needs a number must parse it and handle null.
     */
    private String remindDays;

    private boolean remindPwd;

    public RemindDaysResponse() {
    }

    public String getRemindDays() {
        return remindDays;
    }

    public void setRemindDays(String remindDays) {
        this.remindDays = remindDays;
    }

    @Override
    public String toString() {
        return "RemindDaysResponse(" + super.toString() + ", remindDays=" + remindDays + ")";
    }

    public boolean isRemindPwd() {
        return remindPwd;
    }

    public void setRemindPwd(boolean remindPwd) {
        this.remindPwd = remindPwd;
    }
}
