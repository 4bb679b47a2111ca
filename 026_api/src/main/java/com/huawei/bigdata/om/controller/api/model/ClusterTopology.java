package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

/**
 * The services of a cluster with their roles and instances.
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class ClusterTopology implements Serializable {
    private static final long serialVersionUID = 1L;

    @Setter(AccessLevel.NONE)
    private ArrayList<Component> components = new ArrayList<>();

    /**
     * Keeps the given list (callers attach it before they fill it); another kind of list is copied.
     */
    public void setComponents(List<Component> components) {
        this.components = components == null || components instanceof ArrayList
            ? (ArrayList<Component>) components : new ArrayList<>(components);
    }
}
