/*
 * Generic JAXB list wrapper under an entities root. Each item's element name is chosen by its
 * runtime class, covering update entities, restart entities, patch packages, package name strings
 * and patch pack infos. The getter below keeps callers from ever seeing a null list.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import com.huawei.bigdata.om.controller.api.common.patch.PatchPackInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPkg;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Data
@NoArgsConstructor
@XmlRootElement(name = "entities")
public class Entities<T> {
    @XmlElements({
            @XmlElement(name = "updateEntity", type = UpdateEntity.class),
            @XmlElement(name = "restartEntity", type = RestartEntity.class),
            @XmlElement(name = "packages", type = PatchPkg.class),
            @XmlElement(name = "packageNames", type = String.class),
            @XmlElement(name = "patchPacks", type = PatchPackInfo.class)})
    List<T> entities;

    public Entities(List<T> entities) {
        this.entities = entities;
    }

    @XmlTransient
    public List<T> getEntities() {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return entities;
    }
}
