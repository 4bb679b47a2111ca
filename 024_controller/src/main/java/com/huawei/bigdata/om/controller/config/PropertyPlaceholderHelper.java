/*
 * Gives typed read access to the properties held by a Spring PropertyPlaceholderConfigurer. The
 * constructor calls the configurer's mergeProperties once by reflection and keeps the resulting
 * Properties object. Every later lookup reads that object. getValueOrDefault converts a raw value
 * according to the requested class, and the remaining methods compare values or test keys against
 * the stored properties.
 */
package com.huawei.bigdata.om.controller.config;

import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.util.ReflectionUtils;

/**
 *
 * 常用config配置工具类
 *
 */
public class PropertyPlaceholderHelper {

    private static final  Logger log = LoggerFactory.getLogger(PropertyPlaceholderHelper.class);

    /**
     * Assigned only in the constructor, and left null if the reflective call fails, because that
     * exception is logged and not rethrown.
     */
    private Properties properties;

    /**
     * 通过反射调用configurer的mergeProperties获取合并后的配置
     *
     * @param configurer 已有的configurer
     */
    public PropertyPlaceholderHelper (PropertyPlaceholderConfigurer configurer) {
        try {
            Method method = ReflectionUtils.findMethod(PropertyPlaceholderConfigurer.class, "mergeProperties");
            if (method == null){
                throw new IllegalStateException("mergeProperties method is null");
            }
            // mergeProperties is declared protected in Spring's PropertiesLoaderSupport, which
            // findMethod reaches through the class hierarchy, so it must be made accessible before
            // invoke.
            ReflectionUtils.makeAccessible(method);

            properties =   (Properties) method.invoke(configurer);
        } catch (Exception e){
            log.error("PropertyPlaceholderHelper: ", e);
        }
    }

    /**
     * @param key 内容必须与config配置保持一致
     * @param cls 会根据cls的类型进行格式化
     * @return 如果配置中key对应的值为空，则return 默认值, 默认为null
     * @see #getValueOrDefault(String, Class, Object)
     */
    public <T> T getValue(String key, Class<T> cls) {
        return getValueOrDefault(key, cls, null);
    }

    /**
     * 获取常用类型value，包括所有的基础数据类型
     *
     * @param def key为空或者对应的value为null，将return def
     */
    public <T> T getValueOrDefault(String key, Class<T> cls, T def) {
        if (StringUtils.isBlank(key)){
            return def;
        }

        Object value = properties.get(key);
        if (value == null) {
            return def;
        }

        Object res = value;
        try {
            // The branch is chosen by class name, so primitive and wrapper classes behave alike,
            // and any other class gets the raw stored object back. For example, "42" with
            // Integer.class gives 42, while "abc" with Integer.class throws NumberFormatException,
            // which is logged before def is returned. Boolean.parseBoolean does not throw: "yes"
            // gives false.
            String fieldName = cls.getName();

            if (StringUtils.equalsAny(fieldName, int.class.getName(), Integer.class.getName())) {
                res = Integer.parseInt(String.valueOf(value));
            } else if (StringUtils.equalsAny(fieldName, String.class.getName())) {
                res = String.valueOf(value);
            } else if (StringUtils.equalsAny(fieldName, boolean.class.getName(), Boolean.class.getName())) {
                res = Boolean.parseBoolean(String.valueOf(value));
            } else if (StringUtils.equalsAny(fieldName, long.class.getName(), Long.class.getName())) {
                res = Long.parseLong(String.valueOf(value));
            } else if (StringUtils.equalsAny(fieldName, double.class.getName(), Double.class.getName())) {
                res = Double.parseDouble(String.valueOf(value));
            } else if (StringUtils.equalsAny(fieldName, float.class.getName(), Float.class.getName())) {
                res = Float.parseFloat(String.valueOf(value));
            } else if (StringUtils.equalsAny(fieldName, short.class.getName(), Short.class.getName())) {
                res = Short.parseShort(String.valueOf(value));
            }
        } catch (Exception e) {
            log.error("getValueOrDefault:", e);
            res = def;
        }

        return (T) res;
    }

    /**
     * Compares the raw stored object with equals and does no conversion, so a stored "1" does not
     * equal Integer 1. A null key matches only a null expected value, and a null expected value
     * matches only a missing key.
     */
    public <T> boolean valueEquals(String key, T equalsValue) {
        if (key == null) {
            return null == equalsValue;
        }
        Object value = properties.get(key);

        if (equalsValue == null) {
            return  value == null;
        }

        return equalsValue.equals(value);
    }

    public <T> boolean valueNotEquals(String key, T equalsValue) {
        return !valueEquals(key, equalsValue);
    }

    public boolean containsKey(String key){
        // A blank key returns false without touching the properties.
        if (StringUtils.isBlank(key)){
            return false;
        }
        return properties.containsKey(key);
    }

    public String getValue(String key){
        // A blank key returns null; getProperty also returns null for a missing key or for a
        // stored value that is not a String.
        if (StringUtils.isBlank(key)){
            return null;
        }
        return properties.getProperty(key);
    }

}
