/*
 * Binds the relation-components XML element as an optional list of Relation entries, and clone
 * gives the copy a new list holding each entry's own clone.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RelationComponents
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "relation")
@XmlRootElement(name = "relation-components")
public class RelationComponents implements Cloneable {
    @XmlElement(required = false)
    protected List<Relation> relation;

    /**
     * Returns the field as is, with no lazy creation, so it is null until set or read from XML.
     */
    public List<Relation> getRelation() {
        return relation;
    }

    public void setRelation(List<Relation> relation) {
        this.relation = relation;
    }

    /**
     * clone
     *
     * @return clone
     * @throws CloneNotSupportedException clone
     */
    @Override
    public RelationComponents clone() throws CloneNotSupportedException {
        RelationComponents relationComponents = (RelationComponents) super.clone();
        List<Relation> relationList = new ArrayList<>();
        // The copy always ends with a non-null list, empty when the source list is null, since the
        // null check then skips the loop.
        relationComponents.setRelation(relationList);
        if (getRelation() != null) {
            for (Relation ren : getRelation()) {
                relationList.add(ren.clone());
            }
        }

        return relationComponents;
    }
}
