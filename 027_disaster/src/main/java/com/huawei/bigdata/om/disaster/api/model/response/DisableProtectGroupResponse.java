/*
 * Adds an abortFail flag to the common Response for a disable-protection-group reply.
 */
package com.huawei.bigdata.om.disaster.api.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "disableProtectGroupResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisableProtectGroupResponse extends Response {
    private boolean abortFail;

    public DisableProtectGroupResponse(State state, String errorCode, String errorInfo) {
        super(state, errorCode, errorInfo);
    }
}
