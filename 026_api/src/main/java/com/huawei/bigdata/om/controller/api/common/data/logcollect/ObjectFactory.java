/*
 * Gives JAXB a registry of no-argument factory methods for the logcollect types, so a context
 * built for this package finds the bindable classes through the methods' return types.
 */
package com.huawei.bigdata.om.controller.api.common.data.logcollect;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Logcollect createLogcollect() {
        return new Logcollect();
    }

    public Stack createStack() {
        return new Stack();
    }

    public Stack createLogcollectStacks() {
        return new Stack();
    }

    public Component createComponent() {
        return new Component();
    }

    public Property createProperty() {
        return new Property();
    }

    public Logtypes createLogtypes() {
        return new Logtypes();
    }

}
