/*
 * Checks a class name against a fixed list of package prefixes and throws InnerErrorException when
 * the name matches none of them. The Class and Object overloads take the name from the class or
 * from the object's runtime class, then delegate to the String check.
 */
package com.huawei.bigdata.om.common.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassLoadUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ClassLoadUtil.class);

    private static final String[] CLASSNAMEWHITEARRAYS = new String[] {"com.Huawei", "com.zennorex.pms", "com.huawei"};

    private static final List<String> CLASSNAMEWHITELIST = Collections
            .unmodifiableList(Arrays.asList(CLASSNAMEWHITEARRAYS));

    public static void classLoadCheck(final String className) {
        // whether in whitelist
        boolean isPass = false;
        // A null className makes startsWith throw NullPointerException. A name such as
        // "java.util.HashMap" matches no prefix, so isPass stays false and the check throws.
        for (String whiteListName : CLASSNAMEWHITELIST) {
            if (className.startsWith(whiteListName)) {
                isPass = true;
                break;
            }
        }
        if (!isPass) {
            LOG.error("Illegal class name loaded : {}.", className);
            throw new InnerErrorException("Inner Exception");
        }
    }

    public static void classLoadCheck(final Class clazz) {
        // Unlike the String check, a null argument here is only logged, and the method returns
        // without throwing.
        if (null != clazz) {
            String className=clazz.getName();
            classLoadCheck(className);
        }else {
            LOG.error("Illegal class name loaded,clazz is null");
        }
    }

    public static void classLoadCheck(final Object object) {
        if(null != object){
            String className=object.getClass().getName();
            classLoadCheck(className);
        }else {
            LOG.error("Illegal class name loaded,object is null");
        }
    }
}
