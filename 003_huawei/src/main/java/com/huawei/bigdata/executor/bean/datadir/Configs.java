/*
 * Binds the configs element of dataDirConf.xml, whose config children JAXB collects into one list
 * in file order.
 */
package com.huawei.bigdata.executor.bean.datadir;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The &lt;configs&gt; of a role in dataDirConf.xml: the data-directory settings it gets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "config" })
@XmlRootElement(name = "configs")
public class Configs {

    // Not initialised, so the list is null when no config element is present; required only marks
    // it in a generated schema.
    @XmlElement(required = true)
    protected List<Config> config;

    public Configs() {
    }

    @Override
    public String toString() {
        return "Configs{" + "config=" + config + '}';
    }

    public List<Config> getConfig() {
        return config;
    }

    public void setConfig(List<Config> config) {
        this.config = config;
    }
}
