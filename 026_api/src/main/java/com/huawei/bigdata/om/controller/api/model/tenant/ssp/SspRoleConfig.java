/*
 * JAXB-bound description of one role, read and written as a "role" element. With field access,
 * roleName and instanceCount become XML attributes and each entry of children becomes a repeated
 * "role-instance" element. It adds these members to whatever SspAllocationConfigDefinition holds.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * role elements.
 * <br/>
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspRoleConfig extends SspAllocationConfigDefinition
{
    /**
         * Serial version UID
     **/
    private static final long serialVersionUID = 1L;

    /**
     * roleName attr.
     */
    @XmlAttribute(name = "roleName")
    private String roleName = "";

    public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
     * instanceCount attr.
     */
    @XmlAttribute(name = "instanceCount")
    private int instanceCount = 0;

	public int getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
	}

	/**
     * children node.
     */
    @XmlElement(name = "role-instance")
    private List<SspNodeConfig> children = new ArrayList<SspNodeConfig>();

	/**
	 * Returns the live list, so callers that add or remove entries change what is marshalled.
	 */
	public List<SspNodeConfig> getChildren() {
		return children;
	}

	/**
	 * Replaces the list outright; passing null leaves no list for the getter to return.
	 */
	public void setChildren(List<SspNodeConfig> children) {
		this.children = children;
	}


}
