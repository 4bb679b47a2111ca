package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Result of a controller call: the payload, and on failure an error code and a message resource
 * id. A result built from the payload alone has an empty code.
 */
@XmlRootElement(name = "responseResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class ResponseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code = "";

    private String message;

    private T data;

    public ResponseResult(T data) {
        this.data = data;
    }

    public ResponseResult(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
