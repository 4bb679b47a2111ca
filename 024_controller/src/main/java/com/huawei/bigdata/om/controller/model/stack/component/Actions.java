/*
 * JAXB-bound list of action elements, with a lazily created list and a clone that copies each
 * Action.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "action"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "actions")
public class Actions implements Cloneable {
    protected List<Action> action;

    // Never returns null: a missing list is created and stored on the first call.
    public List<Action> getAction() {
        if (this.action == null) {
            this.action = new ArrayList<Action>();
        }
        return this.action;
    }

    @Override
    public Actions clone() throws CloneNotSupportedException {
        Actions actions = (Actions) super.clone();
        List<Action> actionList = new ArrayList<Action>();
        actions.setAction(actionList);
        // getAction() never returns null, so this check always passes; the call also stores an
        // empty list on the original if none was set.
        if (getAction() != null) {
            for (Action action : getAction()) {
                actionList.add(action.clone());
            }
        }

        return actions;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }
}
