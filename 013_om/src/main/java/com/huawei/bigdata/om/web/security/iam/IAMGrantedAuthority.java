/*
 * Holds a privilege id given at construction; toString shows it as, for example,
 * IAMGrantedAuthority [privilegeId=p1].
 */
package com.huawei.bigdata.om.web.security.iam;

import org.springframework.security.core.GrantedAuthority;

public class IAMGrantedAuthority implements GrantedAuthority {

    private static final long serialVersionUID = -210346830413751974L;

    String privilegeId;

    public IAMGrantedAuthority() {
        super();
    }

    public IAMGrantedAuthority(String privilegeId) {
        super();
        this.privilegeId = privilegeId;
    }

    @Override
    public String getAuthority() {
        return null;
    }

    @Override
    public String toString() {
        return "IAMGrantedAuthority [privilegeId=" + privilegeId + "]";
    }

}
