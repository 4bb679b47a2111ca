/*
 * Describes one component as read from XML through JAXB field access. Child elements carry the
 * description, roles, postinstall, prestart and poststart steps, cleanup, service checks, password
 * handling, default users and groups, pre-upgrade checks, categories and restart dependencies.
 * Attributes carry name, type, package and flags. propOrder fixes the output order of child
 * elements and lists Java field names, which is why it says checkService while the XML element is
 * check-service. clone replaces every nested element object with its own clone, so the copy holds
 * distinct instances.
 */
package com.huawei.bigdata.om.controller.stack.component;

import com.huawei.bigdata.om.controller.api.common.backup.conf.Catagory;
import com.huawei.bigdata.om.controller.model.stack.component.RestartDepends;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "description", "defaultgroup", "defaultuser", "roles", "postinstall", "prestart", "poststart",
                "cleanup", "checkService", "pwdManager", "checkPreUpgrade", "catagory", "restartDepends"
})
@XmlRootElement(name = "component")
public class Component
    implements Cloneable {
    @XmlElement(required = true)
    protected String description;
    // Required here only marks roles as mandatory in the generated schema; the field can still be
    // null in objects built in code, which clone handles.
    @XmlElement(required = true)
    protected Roles roles;
    @XmlElement(required = false)
    protected Postinstall postinstall;
    @XmlElement(required = false)
    protected Prestart prestart;
    @XmlElement(required = false)
    protected Poststart poststart;
    @XmlElement(required = false)
    private Cleanup cleanup;
    // The Java field name differs from the XML element name check-service, which the name
    // attribute maps.
    @XmlElement(name = "check-service", required = true)
    protected CheckService checkService;
    @XmlElement(name = "pwd-manager", required = false)
    protected PwdManager pwdManager;
    @XmlElement(required = false)
    private Defaultgroup defaultgroup;
    @XmlElement(required = false)
    private Defaultuser defaultuser;
    @XmlElement(name = "check-preupgrade", required = false)
    protected CheckPreUpgrade checkPreUpgrade;
    // Bound as repeated catagory elements directly under component, with no wrapper element.
    @XmlElement(required = false)
    protected List<Catagory> catagory;
    @XmlElement(name = "restart-depends", required = false)
    protected RestartDepends restartDepends;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String type;
    // A primitive, so an absent attribute leaves it false.
    @XmlAttribute(required = true)
    protected boolean necessary;
    @XmlAttribute(name = "depends-on", required = false)
    protected String dependsOn;
    // The XML attribute is named package, which is a Java keyword, so the field has another name
    // and the getter is getPackage.
    @XmlAttribute(name = "package", required = true)
    protected String installPackage;
    // Private like cleanup, defaultgroup and defaultuser, yet bound by field access like the
    // protected fields.
    @XmlAttribute(required = false)
    private String codename;
    @XmlAttribute(name = "model", required = false)
    protected String model;

    @XmlAttribute(required = false)
    protected String dirpath;

    // Starts as true, and JAXB sets it only when the attribute is present, so components default
    // to enabled.
    @XmlAttribute(required = false)
    protected boolean enable = true;

    /**
     * 获取necessary属性的值。
     * 
     */
    public boolean isNecessary() {
        return this.necessary;
    }

    /**
     * 获取description属性的值。
     * 
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * 获取roles属性的值。
     * 
     */
    public Roles getRoles() {
        return this.roles;
    }

    /**
     * 设置roles属性的值。
     * 
     */
    public void setRoles(Roles value) {
        this.roles = value;
    }

    public Postinstall getPostinstall() {
        return this.postinstall;
    }

    public void setPostinstall(Postinstall value) {
        this.postinstall = value;
    }

    public Prestart getPrestart() {
        return this.prestart;
    }

    public void setPrestart(Prestart value) {
        this.prestart = value;
    }

    public Poststart getPoststart() {
        return this.poststart;
    }

    public void setPoststart(Poststart value) {
        this.poststart = value;
    }

    /**
     * 获取checkService属性的值。
     * 
     */
    public CheckService getCheckService() {
        return this.checkService;
    }

    /**
     * 设置checkService属性的值。
     * 
     */
    public void setCheckService(CheckService value) {
        this.checkService = value;
    }

    /**
     * 获取name属性的值。
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getName() {
        return this.name;
    }

    /**
     * 获取type属性的值。
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getType() {
        return this.type;
    }

    /**
     * 获取dependsOn属性的值。
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getDependsOn() {
        return this.dependsOn;
    }

    /**
     * 获取installPackage属性的值。
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getPackage() {
        return this.installPackage;
    }

    /**
     * 获取codename属性的值。
     * 
     * @return possible object is
     *         {@link String }
     *         
     */
    public String getCodename() {
        return this.codename;
    }

    public Cleanup getCleanup() {
        return cleanup;
    }

    public void setCleanup(Cleanup cleanup) {
        this.cleanup = cleanup;
    }

    public String getModel() {
        return this.model;
    }

    public String getDirpath() {
        return this.dirpath;
    }

    public void setDirpath(String dirpath) {
        this.dirpath = dirpath;
    }
    public Defaultgroup getDefaultgroup() {
        return defaultgroup;
    }

    public void setDefaultgroup(Defaultgroup value) {
        this.defaultgroup = value;
    }

    public Defaultuser getDefaultuser() {
        return defaultuser;
    }

    public void setDefaultuser(Defaultuser value) {
        this.defaultuser = value;
    }

    // super.clone() copies the attributes and shares the description string. Each nested element
    // is then replaced by its own clone, and null is kept as null. Each step touches only one
    // field, so their order does not matter.
    public Component clone()
        throws CloneNotSupportedException {
        Component component = (Component) super.clone();

        CheckService check = this.getCheckService() != null ? this.getCheckService().clone() : null;
        component.setCheckService(check);

        Cleanup cleanup2 = this.getCleanup() != null ? this.getCleanup().clone() : null;
        component.setCleanup(cleanup2);

        Postinstall postInstall = this.getPostinstall() != null ? this.getPostinstall().clone() : null;
        component.setPostinstall(postInstall);

        Poststart postStart = this.getPoststart() != null ? this.getPoststart().clone() : null;
        component.setPoststart(postStart);

        Prestart preStart = this.getPrestart() != null ? this.getPrestart().clone() : null;
        component.setPrestart(preStart);

        Roles roles2 = this.getRoles() != null ? this.getRoles().clone() : null;
        component.setRoles(roles2);
        PwdManager pwdManager2 = this.getPwdManager() != null ? this.getPwdManager().clone() : null;
        component.setPwdManager(pwdManager2);

        Defaultgroup defaultGroup = this.getDefaultgroup() != null ? this.getDefaultgroup().clone() : null;
        component.setDefaultgroup(defaultGroup);

        Defaultuser defaultUser = this.getDefaultuser() != null ? this.getDefaultuser().clone() : null;
        component.setDefaultuser(defaultUser);

        CheckPreUpgrade checkPreUpgrade2 =
            this.getCheckPreUpgrade() != null ? this.getCheckPreUpgrade().clone() : null;
        component.setCheckPreUpgrade(checkPreUpgrade2);

        // A null category list stays null in the copy. Otherwise each entry is cloned and null
        // entries keep their place, so [a, null, b] becomes [a', null, b'] with the same size and
        // indexes.
        List<Catagory> catagoryList = new ArrayList<Catagory>();
        if (this.getCatagories() != null)
        {
            for (Catagory c : this.getCatagories())
            {
                if ( null != c)
                {
                    catagoryList.add(c.clone());
                }
                else
                {
                    catagoryList.add(null);
                }
            }
        }
        else
        {
            catagoryList = null;
        }
        component.setCatagories(catagoryList);
        RestartDepends restartDepends2 = this.getRestartDepends() != null ? this.getRestartDepends().clone() : null;
        component.setRestartDepends(restartDepends2);
        return component;
    }

    public PwdManager getPwdManager() {
        return this.pwdManager;
    }

    public void setPwdManager(PwdManager pwdManager) {
        this.pwdManager = pwdManager;
    }

    public CheckPreUpgrade getCheckPreUpgrade() {
        return checkPreUpgrade;
    }

    public void setCheckPreUpgrade(CheckPreUpgrade checkPreUpgrade) {
        this.checkPreUpgrade = checkPreUpgrade;
    }

    // Returns the name attribute, so it prints null when no name was set.
    public String toString() {
        return this.name;
    }

    public boolean isEnable() {
        return this.enable;
    }

    // Returns the field named catagory as stored, with no lazy creation, so it may be null.
    public List<Catagory> getCatagories()
    {
        return catagory;
    }

    public void setCatagories(List<Catagory> catagories)
    {
        this.catagory = catagories;
    }

    public RestartDepends getRestartDepends() {
        return restartDepends;
    }

    public void setRestartDepends(RestartDepends restartDepends) {
        this.restartDepends = restartDepends;
    }

}
