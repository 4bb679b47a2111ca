/*
 * An @Embeddable value holding four parts: a numeric alarm id, a moc name, a resource id and
 * location info. It is built through its default constructor and setters, and equals, hashCode and
 * toString cover all four parts.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class AlarmInfoModlePrimaryKey  implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive long, so an unset key has alarm id 0 rather than null, and equals compares it
     * with ==.
     */
    private long alarmId;
    private String mocName;
    private String resourceID;
    private String locationInfo;


    public long getAlarmId() {
        return this.alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public String getMocName() {
        return this.mocName;
    }

    public void setMocName(String mocName) {
        this.mocName = mocName;
    }

    public String getResourceID() {
        return this.resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getLocationInfo() {
        return this.locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass equality means an instance of a subclass never equals a plain key, even with
        // the same four values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AlarmInfoModlePrimaryKey other = (AlarmInfoModlePrimaryKey) obj;
        return this.alarmId == other.alarmId && Objects.equals(this.mocName, other.mocName)
            && Objects.equals(this.resourceID, other.resourceID)
            && Objects.equals(this.locationInfo, other.locationInfo);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes alarmId to a Long. With alarmId 5 and the three strings null, the
        // result is 36*31*31*31 = 1072476.
        return Objects.hash(this.alarmId, this.mocName, this.resourceID, this.locationInfo);
    }

    @Override
    public String toString() {
        return "AlarmInfoModlePrimaryKey [alarmId=" + this.alarmId + ", mocName=" + this.mocName + ", resourceID="
            + this.resourceID + ", locationInfo=" + this.locationInfo + "]";
    }
}
