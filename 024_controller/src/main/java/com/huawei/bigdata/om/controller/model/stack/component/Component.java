package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.controller.api.common.backup.conf.Catagory;
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for component complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"description", "relationComponents", "licswitch", "defaultgroup", "defaultuser",
        "roles", "postinstall", "prestart", "poststart", "cleanup", "checkService", "pwdManager", "checkPreUpgrade",
        "catagory", "restartDepends", "extracmds", "extraconfigs", "extraQuerys", "reinstallVerify", "mutiServices",
        "summaries"})
@XmlRootElement(name = "component")
public class Component implements Cloneable {
    // Fields are bound directly, so every non-static field here maps to XML even without an
    // accessor. Child elements are written in propOrder sequence; attributes have no order. The
    // required flags describe the schema only, and unmarshalling does not reject a document that
    // lacks them.
    @XmlElement(required = true)
    protected String description;
    @XmlElement(name = "relation-components", required = false)
    protected RelationComponents relationComponents;
    @XmlElement(required = false)
    protected String licswitch;
    @XmlElement(required = true)
    protected Roles roles;
    @XmlElement(required = false)
    protected Postinstall postinstall;
    @XmlElement(required = false)
    protected Prestart prestart;
    @XmlElement(required = false)
    protected Poststart poststart;

    // Private, unlike most fields here, so clone() reaches it through getCleanup and setCleanup.
    @XmlElement(required = false)
    private Cleanup cleanup;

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

    // Null when the document has no catagory element; getCatagory does not create an empty list.
    @XmlElement(required = false)
    protected List<Catagory> catagory;

    @XmlElement(name = "restart-depends", required = false)
    protected RestartDepends restartDepends;

    @XmlElement(required = false)
    protected Extracmds extracmds;

    @XmlElement(name = "extra-configs", required = false)
    protected Extraconfigs extraconfigs;

    @XmlElement(required = false)
    protected ExtraQuerys extraQuerys;


    @XmlElement(required = false)
    protected ReinstallVerify reinstallVerify;

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String type;
    // Primitive, so a missing attribute reads as false rather than null.
    @XmlAttribute(required = true)
    protected boolean necessary;
    // Left null when absent, unlike optionalDependsOn below, which defaults to an empty string.
    @XmlAttribute(name = "depends-on", required = false)
    protected String dependsOn;

    @XmlAttribute(name = "start-depends-on", required = false)
    protected String startDependsOn;

    // Defaults to an empty string, so getOptionalDependsOn returns "" rather than null when the
    // attribute is missing.
    @XmlAttribute(name = "optional-depends-on", required = false)
    protected String optionalDependsOn = "";
    // Bound to the XML attribute package under another field name, since package is a Java
    // keyword; read it through getPackage().
    @XmlAttribute(name = "package", required = true)
    protected String packageStr;
    @XmlAttribute(required = false)
    private String codename;
    @XmlAttribute(name = "model", required = false)
    protected String model;

    @XmlAttribute(required = false)
    protected String dirpath;
    // Defaults to true, so a component without an enable attribute counts as enabled.
    @XmlAttribute(required = false)
    protected boolean enable = true;
    // packName and version default to empty strings when their attributes are absent.
    @XmlAttribute(name = "pack-name", required = false)
    protected String packName = "";

    @XmlAttribute(required = false)
    protected String version = "";

    @XmlAttribute(name = "muti-services", required = false)
    protected boolean mutiServices = false;
    @XmlAttribute(name = "deprecated", required = false)
    protected boolean deprecated = false;

    @XmlElement(required = false)
    protected Summaries summaries;
    // These string attributes also default to empty strings, so their getters return "" rather
    // than null when absent.
    @XmlAttribute(required = false)
    protected String product = "";
    @XmlAttribute(required = false)
    protected String componentId = "";
    @XmlAttribute(required = false)
    protected String packDisplayName = "";
    @XmlAttribute(required = false)
    protected String disableProduct = "";
    @XmlAttribute(required = false)
    protected String supportProduct = "";


    /**
     * Gets the value of the necessary property.
     */
    public boolean isNecessary() {
        return necessary;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the value of the licswitch property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLicswitch() {
        return licswitch;
    }

    /**
     * Gets the value of the roles property.
     *
     * @return possible object is
     * {@link Roles }
     */
    public Roles getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     *
     */
    public void setRoles(Roles value) {
        this.roles = value;
    }

    /**
     * Gets the value of the prestart property.
     *
     * @return possible object is
     * {@link Prestart }
     */
    public Prestart getPrestart() {
        return prestart;
    }

    /**
     * Sets the value of the prestart property.
     *
     */
    public void setPrestart(Prestart value) {
        this.prestart = value;
    }

    /**
     * Gets the value of the checkService property.
     *
     * @return possible object is
     * {@link CheckService }
     */
    public CheckService getCheckService() {
        return checkService;
    }

    /**
     * Sets the value of the checkService property.
     *
     */
    public void setCheckService(CheckService value) {
        this.checkService = value;
    }


    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the value of the dependsOn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDependsOn() {
        return dependsOn;
    }

    /**
     * Gets the value of the optionalDependsOn property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOptionalDependsOn() {
        return optionalDependsOn;
    }

    /**
     * Gets the value of the packageStr property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPackage() {
        // Returns the value of the package attribute.
        return packageStr;
    }


    /**
     * Gets the value of the codename property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCodename() {
        return codename;
    }

    /**
     * Gets the value of the model property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModel() {
        return model;
    }

    // Copy whose nested definition objects are independent of this instance.
    @Override
    public Component clone() throws CloneNotSupportedException {
        // super.clone() copies every field by reference. Each mutable child below is then replaced
        // by its own clone, so edits to the copy do not reach the original. A null child stays
        // null. summaries is not re-cloned, so both instances share one Summaries object.
        Component myclone = (Component) super.clone();
        if (this.getCheckService() != null) {
            myclone.setCheckService(this.getCheckService().clone());
        }
        if (this.getCleanup() != null) {
            myclone.setCleanup(this.getCleanup().clone());
        }

        if (this.getPostinstall() != null) {
            myclone.setPostinstall(this.getPostinstall().clone());
        }

        if (this.getPoststart() != null) {
            myclone.setPoststart(this.getPoststart().clone());
        }
        if (this.getPrestart() != null) {
            myclone.setPrestart(this.getPrestart().clone());
        }
        if (this.getRoles() != null) {
            myclone.setRoles(this.getRoles().clone());
        }
        if (this.getPwdManager() != null) {
            myclone.setPwdManager(this.getPwdManager().clone());
        }
        if (this.getDefaultgroup() != null) {
            myclone.setDefaultgroup(this.getDefaultgroup().clone());
        }
        if (this.getDefaultuser() != null) {
            myclone.setDefaultuser(this.getDefaultuser().clone());
        }
        if (this.getCheckPreUpgrade() != null) {
            myclone.setCheckPreUpgrade(this.getCheckPreUpgrade().clone());
        }
        // A new list is built rather than sharing the reference. Null entries are kept in place so
        // positions match: [a, null, b] becomes [a', null, b'].
        if (this.getCatagory() != null) {
            List<Catagory> catagory_copy = new ArrayList<>();
            for (Catagory catagory : this.getCatagory()) {
                if (null != catagory) {
                    catagory_copy.add(catagory.clone());
                } else {
                    catagory_copy.add(null);
                }
            }
            myclone.setCatagory(catagory_copy);
        }
        if (this.getRestartDepends() != null) {
            myclone.setRestartDepends(this.getRestartDepends().clone());
        }
        if (this.getExtracmds() != null) {
            // The setter for extracmds is named setExtracmd.
            myclone.setExtracmd(this.getExtracmds().clone());
        }
        if (this.getExtraconfigs() != null) {
            myclone.setExtraconfigs(this.getExtraconfigs().clone());
        }
        if (this.getExtraQuerys() != null) {
            myclone.setExtraQuerys(this.getExtraQuerys().clone());
        }
        if (this.getReinstallVerify() != null) {
            myclone.setReinstallVerify(this.getReinstallVerify().clone());
        }
        if (this.getRelationComponents() != null) {
            myclone.setRelationComponents(this.getRelationComponents().clone());
        }
        return myclone;
    }

    /**
     * Gets the value of the pwdManager property.
     *
     * @return pwdManager
     */
    public PwdManager getPwdManager() {
        return pwdManager;
    }

    /**
     * Sets the value of the pwdManager property.
     *
     * @param pwdManager pwdManager
     */
    public void setPwdManager(PwdManager pwdManager) {
        this.pwdManager = pwdManager;
    }

    // Prints only the name, which is null if the object was built without one.
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Gets the value of the enable property.
     *
     * @return return the value of the enable property
     */
    public boolean isEnable() {
        return enable;
    }

    public RestartDepends getRestartDepends() {
        return this.restartDepends;
    }

    public void setRestartDepends(RestartDepends restartDepends) {
        this.restartDepends = restartDepends;
    }

    public Extracmds getExtracmds() {
        return extracmds;
    }

    public void setExtracmd(Extracmds extracmds) {
        this.extracmds = extracmds;
    }

    public ReinstallVerify getReinstallVerify() {
        return reinstallVerify;
    }

    public void setReinstallVerify(ReinstallVerify reinstallVerify) {
        this.reinstallVerify = reinstallVerify;
    }


    /**
     * Gets the value of the packname property.
     *
     * @return packName
     */

    public String getPackName() {
        // Returns "" when the pack-name attribute was absent.
        return packName;
    }


    /**
     * Sets the value of the packname property.
     *
     * @param packname packname
     */
    public void setPackname(String packname) {
        // Spelled setPackname, while the getter is getPackName.
        this.packName = packname;
    }


    /**
     * Gets the value of the version property.
     *
     * @return return the version property
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param version version
     */
    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Gets the value of the mutiServices property.
     *
     * @return mutiServices
     */
    public boolean isMutiServices() {
        return mutiServices;
    }

    /**
     * Gets the value of the deprecated property.
     *
     * @return boolean
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    public RelationComponents getRelationComponents() {
        return relationComponents;
    }

    public void setRelationComponents(RelationComponents relationComponents) {
        this.relationComponents = relationComponents;
    }

    public ExtraQuerys getExtraQuerys() {
        return extraQuerys;
    }

    public void setExtraQuerys(ExtraQuerys extraQuerys) {
        this.extraQuerys = extraQuerys;
    }

    /**
     * get Summaries
     *
     * @return summaries
     */
    public Summaries getSummaries() {
        return summaries;
    }

    public void setSummaries(Summaries summaries) {
        this.summaries = summaries;
    }

    public Postinstall getPostinstall() {
        return postinstall;
    }

    public void setPostinstall(Postinstall postinstall) {
        this.postinstall = postinstall;
    }

    public Poststart getPoststart() {
        return poststart;
    }

    public void setPoststart(Poststart poststart) {
        this.poststart = poststart;
    }

    public Cleanup getCleanup() {
        return cleanup;
    }

    public void setCleanup(Cleanup cleanup) {
        this.cleanup = cleanup;
    }


    public Defaultgroup getDefaultgroup() {
        return defaultgroup;
    }

    /**
     * groups to create when installing this component
     */
    public void setDefaultgroup(Defaultgroup defaultgroup) {
        this.defaultgroup = defaultgroup;
    }

    public Defaultuser getDefaultuser() {
        return defaultuser;
    }

    /**
     * users to create when installing this component
     */
    public void setDefaultuser(Defaultuser defaultuser) {
        this.defaultuser = defaultuser;
    }

    public CheckPreUpgrade getCheckPreUpgrade() {
        return checkPreUpgrade;
    }

    public void setCheckPreUpgrade(CheckPreUpgrade checkPreUpgrade) {
        this.checkPreUpgrade = checkPreUpgrade;
    }

    // Returns the live list or null; changes to the returned list change this component.
    public List<Catagory> getCatagory() {
        return catagory;
    }

    public void setCatagory(List<Catagory> catagory) {
        this.catagory = catagory;
    }

    public Extraconfigs getExtraconfigs() {
        return extraconfigs;
    }

    public void setExtraconfigs(Extraconfigs extraconfigs) {
        this.extraconfigs = extraconfigs;
    }

    public String getName() {

        return name;
    }

    public String getStartDependsOn() {
        return startDependsOn;
    }

    public void setStartDependsOn(String startDependsOn) {
        this.startDependsOn = startDependsOn;
    }

    public String getDirpath() {
        return dirpath;
    }

    public void setDirpath(String dirpath) {
        this.dirpath = dirpath;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getPackDisplayName() {
        return packDisplayName;
    }

    public void setPackDisplayName(String packDisplayName) {
        this.packDisplayName = packDisplayName;
    }

    public String getDisableProduct() {
        return disableProduct;
    }

    public void setDisableProduct(String disableProduct) {
        this.disableProduct = disableProduct;
    }

    public String getSupportProduct() {
        return supportProduct;
    }

    public void setSupportProduct(String supportProduct) {
        this.supportProduct = supportProduct;
    }

}
