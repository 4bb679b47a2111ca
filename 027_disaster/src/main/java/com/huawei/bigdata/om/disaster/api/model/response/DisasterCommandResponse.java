/*
 * Reports a DR command's ID, type, status and error message on top of the common Response fields,
 * serialized as the CommandResponse element.
 */
package com.huawei.bigdata.om.disaster.api.model.response;

import com.huawei.bigdata.om.disaster.api.model.operation.DRCommandStatus;
import com.huawei.bigdata.om.disaster.api.model.operation.DRCommandType;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "CommandResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterCommandResponse extends Response {
    long commandId;
    private DRCommandType commandType;
    private DRCommandStatus commandStatus;
    private String errorMsg;
}
