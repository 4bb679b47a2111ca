/*
 * Wraps a list of StackModel objects for XML, each written as a model element under a models root,
 * and supports deep copying through clone.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 堆栈模型信息
 */
@XmlRootElement(name = "models")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class StackModels implements Cloneable {
    @XmlElement(name = "model")
    private List<StackModel> models;

    /**
     * @return 返回 modes
     */
    public List<StackModel> getModes() {
        return models;
    }

    /**
     * @param modes
     *            设置 modes
     */
    public void setModes(List<StackModel> modes) {
        this.models = modes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Models:" + models;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StackModels clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so at first the copy shares this object's list; the
        // next steps give it its own.
        StackModels models = (StackModels) super.clone();
        List<StackModel> modes = new ArrayList<StackModel>();
        models.setModes(modes);
        // Iterates this object's own list, not the copy's new one, and adds a clone of each
        // element, so the two objects share neither list nor elements.
        for (StackModel tmp : getModes()) {
            modes.add(tmp.clone());
        }

        return models;
    }

}
