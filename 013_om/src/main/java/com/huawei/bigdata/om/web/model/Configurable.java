/*
 * Contract for models that carry a collection of configuration items, read and replaced as a whole
 * through one getter and one setter.
 */
package com.huawei.bigdata.om.web.model;

import com.huawei.bigdata.om.web.model.cluster.Configuration;

import java.util.Collection;

public interface Configurable
{
    /**
     * 获取配置项
     * 
     * @return 配置项集合
     */
    Collection<Configuration> getConfigurations();

    /**
     * 设置配置项
     * 
     * @param configurations 配置项集合
     */
    void setConfigurations(Collection<Configuration> configurations);

}
