/*
 * Maps one row of OM_PATCH, which pairs a patch version with a pack name; both columns form the
 * key. The class names itself as its own @IdClass, so getPrimaryKey returns the instance. A static
 * helper sorts lists of these rows by version string.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_PATCH")
@IdClass(PatchsEntity.class)
public class PatchsEntity extends BaseEntity<PatchsEntity>
    implements Serializable
{
    private static final long serialVersionUID = -2847293983523935204L;

    @Id
    @Column(name = "patch_version")
    private String patchVersion;

    @Id
    @Column(name = "pack_name")
    private String packName;

    /**
     * Delegates with two empty strings, so an entity built without arguments starts with non-null
     * key fields.
     */
    public PatchsEntity()
    {
        this("", "");
    }

    public PatchsEntity(String patchVersion, String packName)
    {
        super();
        this.patchVersion = patchVersion;
        this.packName = packName;
    }

    @Override
    public Class<PatchsEntity> getType()
    {
        return PatchsEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        return this;
    }

    public String getPatchVersion()
    {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion)
    {
        this.patchVersion = patchVersion;
    }

    public String getPackName()
    {
        return packName;
    }

    public void setPackName(String packName)
    {
        this.packName = packName;
    }

    /**
     * Sorts in place using String.compareTo on patchVersion, which compares character by
     * character; for example "1.10" sorts before "1.9". Every element must have a non-null
     * version, and the list must be modifiable.
     */
    public static void sortByPatchVersion(List<PatchsEntity> list)
    {
        Collections.sort(list, new Comparator<PatchsEntity>()
        {
            @Override
            public int compare(PatchsEntity patch1, PatchsEntity patch2)
            {
                String ver1 = patch1.getPatchVersion();
                String ver2 = patch2.getPatchVersion();
                return ver1.compareTo(ver2);
            }
        });
    }

}
