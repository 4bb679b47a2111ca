/*
 * Response payload, marshalled under toSaveConfig, that carries the service configurations to be
 * saved along with the fields it inherits from Response.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "toSaveConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ToSaveConfig extends Response {
    /**
     * Initialised empty, so the getter returns a list rather than null unless a setter stores
     * null.
     */
    private List<ServiceConfig> serviceConfigs = new ArrayList<>();
}
