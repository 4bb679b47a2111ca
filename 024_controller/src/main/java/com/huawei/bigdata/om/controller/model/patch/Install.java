/*
 * JAXB binding of the install element. Field access maps its single script child element straight
 * onto the script field.
 */
package com.huawei.bigdata.om.controller.model.patch;

import com.huawei.bigdata.om.controller.model.stack.component.Script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The install step of a patch for a role (patch.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "install")
public class Install {
    @XmlElement(name = "script")
    protected Script script;

    public Script getScript() {
        return script;
    }

    public void setScript(Script script) {
        this.script = script;
    }
}
