/*
 * One backup data category as a component declares it: name, source, concurrency bounds, data
 * settings, plug-in class and storage.
 */
package com.huawei.bigdata.om.controller.api.common.backup.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class Catagory implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String source;

    private Concurrence concurrence;

    private com.huawei.bigdata.om.controller.api.common.backup.conf.Data data;

    private PluginClass interfaceClass;

    private Storage storage;

    /**
     * A shallow copy that shares its nested Concurrence, Data, PluginClass and Storage objects
     * with the original.
     */
    @Override
    public Catagory clone() throws CloneNotSupportedException {
        return (Catagory) super.clone();
    }
}
