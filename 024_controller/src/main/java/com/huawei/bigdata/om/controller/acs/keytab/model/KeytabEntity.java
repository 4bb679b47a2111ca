/*
 * Pairs one user name with the raw keytab bytes generated for it; the array is stored and returned
 * as given, not copied.
 */
package com.huawei.bigdata.om.controller.acs.keytab.model;

/**
 * 每个用户对应一个KeytabEntity
 */
public class KeytabEntity
{
    private String username;
    private byte[] keytab;

    public KeytabEntity(String username, byte[] keytab)
    {
        this.username = username;
        this.keytab = keytab;
    }

    public String getUserName()
    {
        return this.username;
    }

    public byte[] getKeytab()
    {
        return this.keytab;
    }
}
