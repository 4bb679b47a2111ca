/*
 * Holds the four text settings of one heartbeat plugin and decides whether they are all usable.
 * The plugin counts as valid only when every setting has at least one non-space character.
 * Equality, hashing and the text form all cover the same four fields, so two beans with identical
 * settings are equal and hash alike.
 */
package com.zennorex.plugin.common;

import java.util.Objects;

/**
 * 心跳插件配置，对应heartBeat_pluginconfig.xml中的一个pluginInfo：模块名、RPC接口类、
 * 探测方法名以及结果对象上取返回码的方法名。
 */
public class PluginConfigBean
{
    private String module;

    private String interfaceClass;

    private String methodName;

    private String resultCode;

    public String getModule()
    {
        return module;
    }

    public String getInterfaceClass()
    {
        return interfaceClass;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public String getResultCode()
    {
        return resultCode;
    }

    /**
     * 四项配置均不为空时插件有效
     */
    public boolean isValidBean()
    {
        // Any single blank field makes the bean invalid; for example module " " fails, because the
        // value is trimmed before the emptiness test.
        return isNotBlank(module) && isNotBlank(interfaceClass) && isNotBlank(methodName) && isNotBlank(resultCode);
    }

    private static boolean isNotBlank(String value)
    {
        // The null test comes first, so trim() is never called on a missing value.
        return null != value && !value.trim().isEmpty();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(module, interfaceClass, methodName, resultCode);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // getClass() is compared instead of using instanceof, so an instance of a subclass is
        // never equal to a PluginConfigBean.
        if (null == obj || getClass() != obj.getClass())
        {
            return false;
        }
        PluginConfigBean other = (PluginConfigBean) obj;
        return Objects.equals(module, other.module) && Objects.equals(interfaceClass, other.interfaceClass)
            && Objects.equals(methodName, other.methodName) && Objects.equals(resultCode, other.resultCode);
    }

    @Override
    public String toString()
    {
        return "PluginConfigBean [module=" + module + ", interfaceClass=" + interfaceClass + ", methodName="
            + methodName + ", resultCode=" + resultCode + "]";
    }
}
