/*
 * Holds the list of action children under an actions root and copies it entry by entry on clone.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "action"
})
@XmlRootElement(name = "actions")
public class Actions
    implements Cloneable {
    protected List<Action> action;

    // Creates and stores an empty list on first call, so callers never get null and can add to the
    // result directly.
    public List<Action> getAction() {
        if (this.action == null) {
            this.action = new ArrayList<Action>();
        }
        return this.action;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }

    // The copy always gets a fresh list of Action clones. Because getAction() creates a list on
    // demand, the null check always passes, and this object also gains an empty list if it had
    // none.
    public Actions clone()
        throws CloneNotSupportedException {
        Actions actions = (Actions) super.clone();
        List<Action> actionList = new ArrayList<Action>();
        actions.setAction(actionList);
        if (this.getAction() != null) {
            for (Action action2 : this.getAction()) {
                actionList.add(action2.clone());
            }
        }

        return actions;
    }
}
