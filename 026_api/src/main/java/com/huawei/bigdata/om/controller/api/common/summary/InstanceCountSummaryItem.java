package com.huawei.bigdata.om.controller.api.common.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for instance-count-summary-item complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="instance-count-summary-item">
 *   &lt;complexContent>
 *     &lt;extension base="{}summary-item">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instance-count-summary-item")
public class InstanceCountSummaryItem extends SummaryItem
{

    /**
     * Written as an attribute; it stays null when the attribute is absent.
     */
    @XmlAttribute(name = "roleName")
    protected String roleName;

    /**
     * 对应不同的实例状态，根据统计规则，对实例进行分组显示。
     * 一般情况下没有使用，与excludeSpecStatus搭配使用表示所有实例的总数；
     * 若指定了excludeSpecStatus表示没有roleStatus状态的所有实例
     */
    @XmlAttribute(name = "roleStatus")
    protected String roleStatus;

    /**
     * Held as a Boolean so an absent attribute can stay null rather than being forced to false in
     * the field. Callers should read it through isExcludeSpecStatus.
     */
    @XmlAttribute(name = "excludeSpecStatus")
    protected Boolean excludeSpecStatus;

    /**
     * Gets the value of the roleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets the value of the roleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleName(String value) {
        this.roleName = value;
    }

    /**
     * Gets the value of the roleStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleStatus() {
        return roleStatus;
    }

    /**
     * Sets the value of the roleStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleStatus(String value) {
        this.roleStatus = value;
    }

    /**
     * Gets the value of the excludeSpecStatus property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isExcludeSpecStatus() {
        // A missing attribute reads as false, so roleStatus is excluded only when the attribute is
        // explicitly true.
        if (excludeSpecStatus == null) {
            return false;
        } else {
            return excludeSpecStatus;
        }
    }

    /**
     * Sets the value of the excludeSpecStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExcludeSpecStatus(Boolean value) {
        // Passing null restores the read default of false rather than clearing to a third state.
        this.excludeSpecStatus = value;
    }

}
