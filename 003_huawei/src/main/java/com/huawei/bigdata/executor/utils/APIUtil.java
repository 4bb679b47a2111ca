/*
 * Reads the caller's language from the X-Language header of the HTTP request bound to the current
 * thread, answering with one of two lan= tokens and falling back to English whenever there is no
 * request or no usable header.
 */
package com.huawei.bigdata.executor.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class APIUtil {
    /**
     * Returned as is: callers get the full lan= form, not a bare language code.
     */
    private static final String ENGLISH = "lan=en-us";
    private static final String CHINESE = "lan=zh-cn";
    private static final String SIMPLE_CHINESE = "zh";

    public static HttpServletRequest getHttpServletRequest() {
        // Spring's RequestContextHolder keeps the attributes per thread, so a request is found
        // only on a thread that is serving one.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // no request bound to the current thread
        if (attributes == null) {
            return null;
        }
        return attributes.getRequest();
    }

    /**
     * 取得当前用户设置语言
     * @return 语言
     */
    public static String getLanguage() {
        HttpServletRequest request = APIUtil.getHttpServletRequest();
        if (request == null) {
            return ENGLISH;
        }
        //取得当前用户的语言
        String language = request.getHeader("X-Language");
        // A missing or empty header means English.
        if (StringUtils.isEmpty(language)) {
            return ENGLISH;
        } else if(language.toLowerCase().contains(CHINESE) ||
                language.toLowerCase().contains(SIMPLE_CHINESE)) {
            // Matching is by lower-cased substring, so any value containing zh, such as ZH_CN or
            // zh-tw, gives Chinese; the zh test alone already covers lan=zh-cn.
            return CHINESE;
        } else {
            // Any other value, such as en or fr, gives English.
            return ENGLISH;
        }
    }
}
