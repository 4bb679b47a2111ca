/*
 * JPA entity for OM_COMPONENT_PATCH_PATH in which each row is one component name with a source
 * package name and a destination package name. All three columns form the composite key, and the
 * class is its own IdClass, so getPrimaryKey returns the instance and equals/hashCode compare all
 * three fields. The source and destination names have getters but no setters and are filled by the
 * constructor or by JPA through field access.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * 持久层实体，映射patch信息
 *
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_COMPONENT_PATCH_PATH")
@IdClass(ComponentPatchPathEntity.class)
public class ComponentPatchPathEntity extends BaseEntity<ComponentPatchPathEntity> implements Serializable {

    private static final long serialVersionUID = -2847293983403935204L;

    @Id
    @Column(name = "COMPONENT_NAME")
    private String componentName;

    @Id
    @Column(name = "SRC_PACK_NAME")
    private String srcPackName;

    @Id
    @Column(name = "DST_PACK_NAME")
    private String dstPackName;

    /**
     * No-argument constructor for JPA; the fields stay null until loaded or set.
     */
    public ComponentPatchPathEntity() {
    }

    /**
     * Sets all three key parts at once, the only way in this class to give srcPackName and
     * dstPackName a value.
     */
    public ComponentPatchPathEntity(String componentName, String srcPackName, String dstPackName) {
        this.componentName = componentName;
        this.srcPackName = srcPackName;
        this.dstPackName = dstPackName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getSrcPackName() {
        return srcPackName;
    }

    public String getDstPackName() {
        return dstPackName;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Combines the three key fields as 31*(31*(31+h(dst))+h(component))+h(src), with 0 for a null
     * field, so objects equal under equals get the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dstPackName == null) ? 0 : dstPackName.hashCode());
        result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
        result = prime * result + ((srcPackName == null) ? 0 : srcPackName.hashCode());
        return result;
    }

    /**
     * Compares all three key fields with nulls treated as equal to each other, as an IdClass key
     * needs so that keys are matched by value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass())
            return false;
        ComponentPatchPathEntity other = (ComponentPatchPathEntity) obj;
        if (dstPackName == null) {
            if (other.dstPackName != null)
                return false;
        } else if (!dstPackName.equals(other.dstPackName))
            return false;
        if (componentName == null) {
            if (other.componentName != null)
                return false;
        } else if (!componentName.equals(other.componentName))
            return false;
        if (srcPackName == null) {
            if (other.srcPackName != null)
                return false;
        } else if (!srcPackName.equals(other.srcPackName))
            return false;
        return true;
    }

    /**
     * Output begins with "PatchPathEntity", not the class name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "PatchPathEntity [componentName=" + componentName + ", srcPackName=" + srcPackName + ", dstPackName="
                + dstPackName + "]";
    }

    @Override
    public Class<ComponentPatchPathEntity> getType() {
        return ComponentPatchPathEntity.class;
    }

    /**
     * The entity is its own key, consistent with the IdClass declaration and the field-based
     * equals.
     */
    @Override
    public Object getPrimaryKey() {
        return this;
    }

}
