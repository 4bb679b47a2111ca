/*
 * Principal whose name is always the fixed string "CloudUser", for every instance.
 */
package com.huawei.bigdata.om.web.security;

import java.security.Principal;

public class SimplePrincipal implements Principal {

    public SimplePrincipal() {

    }

    @Override
    public String getName() {
        return "CloudUser";
    }

}
