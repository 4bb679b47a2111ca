/*
 * A servlet filter that also reports, for a given request, whether it applies.
 */
package com.huawei.bigdata.om.web.security;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

public abstract interface FIAuthenticationFilter extends Filter {
    public abstract boolean isApply(HttpServletRequest request);
}
