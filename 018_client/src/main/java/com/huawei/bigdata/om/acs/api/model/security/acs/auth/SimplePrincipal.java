package com.huawei.bigdata.om.acs.api.model.security.acs.auth;

import java.util.Map;

/**
 * The authenticated user and its attributes, as the form login answers them in JSON.
 */
public class SimplePrincipal {
    private final String id;

    private final Map<String, Object> attributes;

    public SimplePrincipal(String id, Map<String, Object> attributes) {
        this.id = id;
        this.attributes = attributes;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
