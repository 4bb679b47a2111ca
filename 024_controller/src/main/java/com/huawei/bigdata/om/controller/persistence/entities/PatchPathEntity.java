/*
 * Maps one row of OM_PATCH_PATH, which links a service to a source pack name and a destination
 * pack name; the three columns together form the key. The class names itself as its own @IdClass,
 * so each instance is both the entity and its key. For that reason it implements Serializable,
 * defines equals and hashCode over exactly those three fields, and returns itself from
 * getPrimaryKey.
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

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_PATCH_PATH")
@IdClass(PatchPathEntity.class)
public class PatchPathEntity extends BaseEntity<PatchPathEntity>
    implements Serializable
{
    private static final long serialVersionUID = -2847293983403935204L;

    @Id
    @Column(name = "service_name")
    private String serviceName;

    @Id
    @Column(name = "src_pack_name")
    private String srcPackName;
    
    @Id
    @Column(name = "dst_pack_name")
    private String dstPackName;

    public PatchPathEntity()
    {
    }

    public PatchPathEntity(String serviceName, String srcPackName,
            String dstPackName)
    {
        this.serviceName = serviceName;
        this.srcPackName = srcPackName;
        this.dstPackName = dstPackName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getSrcPackName()
    {
        return srcPackName;
    }

    public void setSrcPackName(String srcPackName)
    {
        this.srcPackName = srcPackName;
    }

    public String getDstPackName()
    {
        return dstPackName;
    }

    public void setDstPackName(String dstPackName)
    {
        this.dstPackName = dstPackName;
    }

    /**
     * Static accessor that returns the serialization version constant, independent of any
     * instance.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    /**
     * Folds the three key strings with multiplier 31 in the order destination, service, source,
     * counting a null field as 0. With all three null the result is ((1*31)*31)*31 = 29791.
     * Because position matters, swapping the source and destination of a path normally yields a
     * different hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((dstPackName == null) ? 0 : dstPackName.hashCode());
        result = prime * result
                + ((serviceName == null) ? 0 : serviceName.hashCode());
        result = prime * result
                + ((srcPackName == null) ? 0 : srcPackName.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals an instance
     * of this class. A null field matches only null, and the checks stop at the first field that
     * differs.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PatchPathEntity other = (PatchPathEntity) obj;
        if (dstPackName == null)
        {
            if (other.dstPackName != null)
                return false;
        }
        else if (!dstPackName.equals(other.dstPackName))
            return false;
        if (serviceName == null)
        {
            if (other.serviceName != null)
                return false;
        }
        else if (!serviceName.equals(other.serviceName))
            return false;
        if (srcPackName == null)
        {
            if (other.srcPackName != null)
                return false;
        }
        else if (!srcPackName.equals(other.srcPackName))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "PatchPathEntity [serviceName=" + serviceName
                + ", srcPackName=" + srcPackName + ", dstPackName="
                + dstPackName + "]";
    }

    @Override
    public Class<PatchPathEntity> getType()
    {
        return PatchPathEntity.class;
    }

    /**
     * Returns this instance because the class serves as its own composite key.
     */
    @Override
    public Object getPrimaryKey()
    {
        return this;
    }

}
