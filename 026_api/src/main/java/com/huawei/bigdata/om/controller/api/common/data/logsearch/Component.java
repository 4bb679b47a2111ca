package com.huawei.bigdata.om.controller.api.common.data.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

/**
 * A service whose logs log search can look in: its name, display name, component name and roles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Component implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String displayName;

    private String componentName;

    private List<Role> roles = new ArrayList<>();
}
