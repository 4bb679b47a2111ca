package com.huawei.bigdata.om.controller.api.common.data.response;

import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;

import com.huawei.bigdata.om.controller.api.common.data.State;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

/**
 * Common part of the controller's REST responses: the state of the request, an error code (0 when
 * it succeeded) and an error description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    private State status = State.NEW;

    private long errorCode;

    private String errorDescription;

    private String errorInfo;

    private Collection<ResponseEntity> entities;

    private long id;

    private float totalProgress;
}
