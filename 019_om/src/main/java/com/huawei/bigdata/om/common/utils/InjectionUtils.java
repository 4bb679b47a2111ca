/*
 * Sets a named field on an object by reflection. It makes the field accessible inside a privileged
 * action just for the write and then restores the earlier accessibility.
 */
package com.huawei.bigdata.om.common.utils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.springframework.util.ReflectionUtils;

/**
 * 通过反射注入成员变量的工具类
 */
public class InjectionUtils {
    /**
     * 注入某个类的成员变量 <br>
     * 使用DoPrivilegedAction设置成员变量的方式进行访问权限控制
     *
     * @param <T> 成员变量的类型
     * @param o 注入对象
     * @param fieldName 成员变量的名字
     * @param value 成员变量的值
     */
    public static <T> void inject(Object o, String fieldName, Object value) {
        Field field = null;
        boolean oldAccessibility = false;
        try {
            // Looks only at fields declared by the object's own runtime class, not inherited ones;
            // an unknown name ends up as InjectionFailedException.
            field = o.getClass().getDeclaredField(fieldName);
            oldAccessibility = field.isAccessible();
            setAccess(field, true);
            ReflectionUtils.setField(field, o, value);
        } catch (SecurityException e) {
            throw new InjectionFailedException(e);
        } catch (NoSuchFieldException e) {
            throw new InjectionFailedException(e);
        } finally {
            try {
                if (field != null) {
                    // The earlier accessibility is restored even when the write fails, and a
                    // SecurityException at this step is ignored.
                    setAccess(field, oldAccessibility);
                }
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * 使用DoPrivilegedAction进行权限控制
     *
     * @param <T> 设置成员变量的类型
     * @param field 成员变量
     * @param accessible 是否可访问
     */
    private static <T> void setAccess(final Field field, final boolean accessible) {
        AccessController.doPrivileged(new PrivilegedAction<T>() {
            @Override
            public T run() {
                field.setAccessible(accessible);
                return null;
            }
        });
    }
}
