/*
 * Wraps the list of Extraconfig entries bound to extra-config elements. It creates the list on
 * first read and clones it entry by entry, so the copy is independent of the source.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "extraconfig"
})
@XmlRootElement(name = "extra-config")
public class Extraconfigs implements Cloneable, Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "extra-config", required = true)
    protected List<Extraconfig> extraconfig;

    // Lazily stores an empty list, so the result is never null and edits to it change this object.
    public List<Extraconfig> getExtraconfig() {
        if (extraconfig == null) {
            extraconfig = new ArrayList<Extraconfig>();
        }
        return extraconfig;
    }

    public void setExtraconfig(List<Extraconfig> extraconfig) {
        this.extraconfig = extraconfig;
    }

    public Extraconfigs clone() throws CloneNotSupportedException {
        Extraconfigs extraconfigs = (Extraconfigs)super.clone();
        List<Extraconfig> extraconfigList = new ArrayList<>();
        extraconfigs.setExtraconfig(extraconfigList);
        // getExtraconfig never returns null, so a source without entries gains an empty list here,
        // and the copy gets an empty one.
        if (this.getExtraconfig() != null) {
            for (Extraconfig config : this.getExtraconfig()) {
                extraconfigList.add(config.clone());
            }
        }

        return extraconfigs;
    }
}
