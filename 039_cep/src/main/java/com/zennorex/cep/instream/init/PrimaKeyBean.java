/*
 * Holds the two primary-key field names and checks that both are present. Equality and hashing use
 * both names.
 */
package com.zennorex.cep.instream.init;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The two primary-key fields of a rule's input stream (element primaKey).
 */
public class PrimaKeyBean
{
    /**
     * Both names start as "", so a freshly built bean is invalid until both setters have been
     * called with text.
     */
    private String key1Name = "";

    private String key2Name = "";

    public String getKey1Name()
    {
        return key1Name;
    }

    public void setKey1Name(String key1Name)
    {
        this.key1Name = key1Name;
    }

    public String getKey2Name()
    {
        return key2Name;
    }

    public void setKey2Name(String key2Name)
    {
        this.key2Name = key2Name;
    }

    /**
     * Valid when both key names are given.
     */
    public boolean isPrimaKeyValid()
    {
        // isNotEmpty rejects null and "" but accepts whitespace, so a key name of " " still counts
        // as given.
        return StringUtils.isNotEmpty(key1Name) && StringUtils.isNotEmpty(key2Name);
    }

    public String toString()
    {
        return "key1Name=" + key1Name + ",key2Name=" + key2Name;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(key1Name, key2Name);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (null == obj || getClass() != obj.getClass())
        {
            return false;
        }
        PrimaKeyBean other = (PrimaKeyBean) obj;
        return Objects.equals(key1Name, other.key1Name) && Objects.equals(key2Name, other.key2Name);
    }
}
