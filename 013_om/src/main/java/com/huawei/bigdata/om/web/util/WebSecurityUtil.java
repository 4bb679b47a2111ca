/*
 * Reads web security settings once, when the class loads, from web_security.properties under the
 * Tomcat home named by the OM_TOMCAT_HOME environment variable. The static initializer fills the
 * shared properties and the set of disallowed REST URL fragments. The getters and
 * isRestUrlDisallowed then read these without reloading, so changes to the file take effect only
 * when the class is loaded again. The two security-control checks instead ask EnvUtil on each
 * call.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * web安全考虑相关控制方法
 */
public class WebSecurityUtil {


    private static final String WEB_SECURITY_PROPERTIES = System.getenv("OM_TOMCAT_HOME") +
            "/webapps/web/WEB-INF/classes/config/web_security.properties";


    private static final String IS_SECOND_AUTHENTICATION = "is_second_authentication";

    private static final String DISALLOWED_REST_URLS = "disallowed_rest_urls";

    private static Properties loadProperties = new Properties();

    private static Set<String> disallowedRestUrlSet = new HashSet<>();

    static {
        init();
    }

    private static void init() {
        loadProperties = FileUtil.loadProperties(WEB_SECURITY_PROPERTIES);
        String disallowedUrls = loadProperties.getProperty(DISALLOWED_REST_URLS);
        // The disallowed_rest_urls value is a semicolon-separated list; "/a;/b" adds "/a" and
        // "/b".
        disallowedRestUrlSet.addAll(Arrays.asList(disallowedUrls.split(";")));
    }

    /**
     *  getIsSecondAuthentication
     *
     * @return boolean
     */
    public static boolean getIsSecondAuthentication() {
        String isSecondAuthentication = loadProperties.getProperty(IS_SECOND_AUTHENTICATION);
        // An unset or empty setting means second authentication is on; otherwise only "true", in
        // any letter case, turns it on.
        if (StringUtils.isEmpty(isSecondAuthentication)) {
            return true;
        }
        return Boolean.valueOf(isSecondAuthentication);
    }

    /**
     * 根据安全配置文件，获取当前不允许的URL集合
     *
     * @return Set
     */
    public static Set<String> getDisallowedRestUrlSet() {
        return disallowedRestUrlSet;
    }


    /**
     * 检查当前请求的REST URL是否不允许访问
     *
     * @param url String
     * @return boolean
     */
    public static boolean isRestUrlDisallowed(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Matching is by substring, so an entry "/users" also blocks "/api/v1/users/1".
        for (String disAllowedUrl : disallowedRestUrlSet) {
            if (url.contains(disAllowedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否需要部分高风险接口进行管控
     *
     * @return 是否需要
     */
    public static boolean isNeedSecurityControl() {
        // Control is needed everywhere except a cloud deployment without security cloud mode,
        // which makes this the negation of isNotNeedSecurityControl when EnvUtil answers
        // consistently.
        return ! EnvUtil.getIsCloudDepoly()
                || EnvUtil.getIsCloudDepoly() && EnvUtil.getIsSecurityCloudDepoly();
    }

    /**
     * 判断是否不需要部分高风险接口进行管控
     *
     * @return 是否不需要
     */
    public static boolean isNotNeedSecurityControl() {
        return EnvUtil.getIsCloudDepoly() && !EnvUtil.getIsSecurityCloudDepoly();
    }
}
