/*
 * Holds the four strings of one plug-in entry as a value object. Equality, hashing and the text
 * form all use the same four fields, so two beans with equal values count as one in a hash-based
 * set or map.
 */
package com.zennorex.fms.service.alarm.bean;

import java.util.Objects;

/**
 * One &lt;pluginInfo&gt; of fms_pluginconfig.xml: the module name, the plug-in interface, its
 * implementing class and the jar that holds it.
 */
public class PluginConfigBean {
    private String module;

    private String interfaceClass;

    private String implementClass;

    private String jarName;

    public String getModule() {
        return module;
    }

    public String getInterfaceClass() {
        return interfaceClass;
    }

    public String getImplementClass() {
        return implementClass;
    }

    public String getJarName() {
        return jarName;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        // Objects.hash accepts null fields.
        return Objects.hash(module, interfaceClass, implementClass, jarName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the classes are compared with getClass rather than instanceof, an instance of a
        // subclass is never equal to a plain PluginConfigBean.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PluginConfigBean other = (PluginConfigBean) obj;
        return Objects.equals(module, other.module) && Objects.equals(interfaceClass, other.interfaceClass)
                && Objects.equals(implementClass, other.implementClass) && Objects.equals(jarName, other.jarName);
    }

    @Override
    public String toString() {
        return "[module=" + module + ", interfaceClass=" + interfaceClass + ", implementClass=" + implementClass
                + ", jarName=" + jarName + "]";
    }
}
