/*
 * Bean for a "role" XML element, bound through its fields. It holds the role and configuration
 * names, the value unit, how values are generated and node values amended, flags, a special
 * handler code and a constraint. With field access, roleName is read as an attribute, and every
 * other non-static field maps to a child element named after the field, not after its accessor.
 * toString prints every field.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspRoleConfigTemplate implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlAttribute(name = "roleName")
    private String roleName;

    private String name;

    private String vUnit;

    private String generateMethod;
    
    private String generateSpecific;
    
    private String remendNodeValueMethod;

    /**
     * The XML element for this flag is "isNodeLevel", the field name, although the accessors are
     * isNodeLevel and setNodeLevel. It is false when the element is absent.
     */
    private boolean isNodeLevel;

    /**
     * False when the element is absent.
     */
    private boolean approximate;
    
    /**
     * Stays 0 when the element is absent from the XML.
     */
    private int specialHandler;
    
    private String constraint;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenerateMethod() {
        return generateMethod;
    }

    public void setGenerateMethod(String generateMethod) {
        this.generateMethod = generateMethod;
    }

    public boolean isNodeLevel() {
        return isNodeLevel;
    }

    public void setNodeLevel(boolean isNodeLevel) {
        this.isNodeLevel = isNodeLevel;
    }

    public boolean isApproximate() {
        return approximate;
    }

    public void setApproximate(boolean approximate) {
        this.approximate = approximate;
    }

    /**
     * The getter and setter are spelled getvUnit and setvUnit, while the XML element name follows
     * the field, "vUnit".
     */
    public String getvUnit() {
        return vUnit;
    }

    public void setvUnit(String vUnit) {
        this.vUnit = vUnit;
    }

    public String getRemendNodeValueMethod() {
        return remendNodeValueMethod;
    }

    public void setRemendNodeValueMethod(String remendNodeValueMethod) {
        this.remendNodeValueMethod = remendNodeValueMethod;
    }

    public int getSpecialHandler() {
        return specialHandler;
    }

    public void setSpecialHandler(int specialHandler) {
        this.specialHandler = specialHandler;
    }

    public String getConstraint() {
        return constraint;
    }

    public void setConstraint(String constraint) {
        this.constraint = constraint;
    }


    /**
     * Prints all ten fields, including generateSpecific, whose accessors come after this method.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SspRoleConfigTemplate [roleName=");
        builder.append(roleName);
        builder.append(", name=");
        builder.append(name);
        builder.append(", vUnit=");
        builder.append(vUnit);
        builder.append(", generateMethod=");
        builder.append(generateMethod);
        builder.append(", generateSpecific=");
        builder.append(generateSpecific);
        builder.append(", remendNodeValueMethod=");
        builder.append(remendNodeValueMethod);
        builder.append(", isNodeLevel=");
        builder.append(isNodeLevel);
        builder.append(", approximate=");
        builder.append(approximate);
        builder.append(", specialHandler=");
        builder.append(specialHandler);
        builder.append(", constraint=");
        builder.append(constraint);
        builder.append("]");
        return builder.toString();
    }

    public String getGenerateSpecific() {
        return generateSpecific;
    }

    public void setGenerateSpecific(String generateSpecific) {
        this.generateSpecific = generateSpecific;
    }


}
