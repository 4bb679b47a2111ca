/*
 * Serializable description of one service component, bound by JAXB through its fields, with Lombok
 * @Data supplying accessors, equals, hashCode and toString. Its roles are kept in roleList, whose
 * setter is hand-written to accept any List; the other collection fields start either empty or
 * null.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class Component implements Serializable {
    private static final long serialVersionUID = 1L;

    private String componentId;

    private String componentName;

    private ConfigurationStatus configStatus;

    /**
     * Starts empty, like relateToServices and extracmdList, so a new component returns an empty
     * list here rather than null; dependencies, optionalDependencies and relation start null.
     */
    private List<String> dependOnServices = new ArrayList<>();

    private ArrayList<String> dependencies;

    private String description;

    private String displayName;

    private ArrayList<Extracmd> extracmdList = new ArrayList<>();

    private EntityHealthState healthStatus;

    private int id;

    private String maintenanceMode;

    private String name;

    private EntityState operationalStatus;

    private List<String> optionalDependencies;

    private String packName;

    private RangerAuthStatus rangerAuthStatus;

    private List<String> relateToServices = new ArrayList<>();

    private List<Relation> relation;

    /**
     * Lombok's setter is turned off so the hand-written one can take any List; the getter still
     * returns this ArrayList itself, so edits made through it change the component.
     */
    @Setter(AccessLevel.NONE)
    private ArrayList<Role> roleList = new ArrayList<>();

    /**
     * Keeps the given roles in a list of its own.
     */
    public void setRoleList(List<Role> roleList) {
        // Copying means later edits to the caller's list do not reach this one; a null argument
        // stores null, and getRoleList then returns null.
        this.roleList = roleList == null ? null : new ArrayList<>(roleList);
    }

    private ServiceType serviceType;

    private String version;

    private boolean configsExportable;

    private boolean deprecated;

    private boolean enable;

    private boolean installed;

    private boolean modifyPwd;

    private boolean mutiServices;

    private boolean necessary;

    private boolean operationMyself;

    private boolean optionalService;

    private boolean restarted;

    private boolean rollingSupport;

    private boolean supportCollectStackInfo;

    /**
     * Whether the component runs as a service with processes or is a client-only component.
     */
    public enum ServiceType {
        SERVICE, NON_SERVICE
    }

    private String codename;

    private String licswitch;

    private String packDisplayName;

    private String disableProduct;

    private String product;

    private String supportProduct;
}
