/*
 * Wraps a list of StackModel entries for XML binding, each written as a model element under a
 * models root, and copies the list deeply through clone.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 栈数据模板的集合
 *
 */
@XmlRootElement(name = "models")
@XmlAccessorType(XmlAccessType.FIELD)
public class StackModels implements Cloneable
{
    /**
     * 栈模型数据列表
     */
    @XmlElement(name = "model")
    private List<StackModel> models;

    /**
     * 取得栈模型数据列表
     *
     * @return 栈模型数据列表
     */
    public List<StackModel> getModes()
    {
        return models;
    }

    /**
     * 设置栈模型数据列表
     *
     * @param modes 栈模型数据列表
     */
    public void setModes(List<StackModel> modes)
    {
        this.models = modes;
    }

    @Override
    public String toString()
    {
        // Relies on the list's own toString, so a null list prints as Models:null.
        return "Models:" + this.models;
    }

    /**
     * 深拷贝栈模型数据列表
     *
     * @return StackModels
     * @throws CloneNotSupportedException Clone异常
     */
    @Override
    public StackModels clone()
        throws CloneNotSupportedException
    {

        // super.clone copies only the field reference, so the shared list is replaced by a new one
        // right after.
        final StackModels stackModels = (StackModels)super.clone();
        final List<StackModel> modelsLst = new ArrayList<>();
        stackModels.setModes(modelsLst);
        // A null models list leaves the copy with an empty list.
        if (this.getModes() != null)
        {
            for (StackModel tmp : this.getModes())
            {
                // Entries are copied through StackModel.clone, so the new list holds the clones
                // rather than the original entries.
                modelsLst.add(tmp.clone());
            }
        }

        return stackModels;
    }
}
