/*
 * Binds one script element from XML for an upgrade step, and copies that script deeply on clone.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "executeScript"
})
public class UpgradeAction implements Cloneable {

    @XmlElement(required = true)
    protected ExecuteScript executeScript;

    /**
     * Gets the value of the executeScript property.
     *
     * @return possible object is {@link ExecuteScript }
     *
     */
    public ExecuteScript getExecuteScript() {
        return executeScript;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the script reference, so it is replaced below with its own clone; a
        // null script stays null.
        UpgradeAction obj = (UpgradeAction) super.clone();

        if (executeScript != null) {
            obj.executeScript = (ExecuteScript) executeScript.clone();
        }

        // Changes to the copy's script leave the original's script untouched.
        return obj;
    }
}
