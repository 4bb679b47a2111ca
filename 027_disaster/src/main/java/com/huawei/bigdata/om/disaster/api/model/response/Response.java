package com.huawei.bigdata.om.disaster.api.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The common reply of the DR REST services: its state and, when it failed, the error code and text.
 * A new response is COMPLETE until a failure is set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.FIELD)
public class Response {
    private State state = State.COMPLETE;
    private String errorCode;
    private String errorInfo;
}
