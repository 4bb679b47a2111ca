package com.huawei.bigdata.om.web.model.monitor;

/**
 * One key figure of a summary page: key, display name, value kind and the value itself (a
 * TextValue, a PercentValue, a list of LinkValue or a configuration status).
 */
public class KeyProperty<T>
{
    private String key;

    private String name;

    private KeyPropertyValueEnum type;

    private T value;

    public KeyProperty()
    {
    }

    public KeyProperty(String key, String name, KeyPropertyValueEnum type)
    {
        this.key = key;
        this.name = name;
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public KeyPropertyValueEnum getType()
    {
        return type;
    }

    public void setType(KeyPropertyValueEnum type)
    {
        this.type = type;
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
