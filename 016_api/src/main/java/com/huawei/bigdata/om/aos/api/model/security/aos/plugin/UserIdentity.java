/*
 * Names a user or a group: a name string plus an IdentityType. The defaults are an empty name of
 * type USER.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

/**
 * User Identity
 * 
 */
public class UserIdentity {

    private String name = "";

    private IdentityType type = IdentityType.USER;

    /**
     * Constructor
     */
    public UserIdentity() {

        this.name = "";
        this.type = IdentityType.USER;

    }

    public String getName() {

        return name;
    }

    public IdentityType getType() {

        return type;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setType(IdentityType type) {

        this.type = type;
    }
    
    /**
     * Constructor
     * @param name identity name
     * @param type identity type
     */
    public UserIdentity(String name,IdentityType type)
    {
        // Stores both arguments as given. A null type is not replaced by USER.
        this.name = name;
        this.type = type;
    }

}
