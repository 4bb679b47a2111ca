/*
 * Carries a certificate's validity start, end and current time as strings, plus a state, for XML
 * output through JAXB field access. The state is a private three-value enum, and getState exposes
 * it only as its numeric code.
 */
package com.huawei.bigdata.om.controller.api.common.certificate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CertificateInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class CertificateInfo {
    private CertState state;

    private String startTime;

    private String endTime;
    
    private String curTime;

    /**
     * NORAML, EXPIRING and EXPIRED map to codes 0, 1 and 2, which are what getState returns.
     */
    private enum CertState
    {
        NORAML(0), EXPIRING(1), EXPIRED(2);

        private final int stateCode;

        CertState(int stateCode)
        {
            this.stateCode = stateCode;
        }

        private int getStateCode()
        {
            return this.stateCode;
        }
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getEndTime()
    {
        return endTime;
    }
    
    public void setCurTime(String curTime)
    {
        this.curTime = curTime;
    }

    public String getCurTime()
    {
        return curTime;
    }

    public void setState(CertState state)
    {
        this.state = state;
    }

    /**
     * Throws NullPointerException if no state has been set, because it dereferences state
     * directly.
     */
    public int getState()
    {
        return state.getStateCode();
    }
    
    /**
     * The test calls equals on the constant, so an unset state yields false here rather than an
     * exception.
     */
    public boolean isExpired(){
        return CertState.EXPIRED.equals(state);
    }
}
