package com.huawei.bigdata.om.web.model;

/**
 * Common contract for models that carry a display name and a free-text description, both plain
 * strings.
 */
public interface Describable
{

    /**
     * 获取Describable属性名
     * 
     * @return name Describable属性名
     */
    public String getName();

    /**
     * 设置Describable属性名
     * 
     * @param name 显示名称
     */
    public void setName(String name);

    /**
     * 获取Describable属性描述
     * 
     * @return description Describable属性描述
     */
    public String getDescription();

    /**
     * 设置Describable属性描述
     * 
     * @param description Describable属性描述
     */
    public void setDescription(String description);

}
