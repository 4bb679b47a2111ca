/*
 * Web-facing cluster model that binds to XML through JAXB and to JSON through Jackson, and is
 * filled from the controller's cluster model by convertFrom. convertFrom copies the scalar fields,
 * converts the AZ entries and the HA model, then builds the nodes, then the services from the
 * topology. Last, it attaches per-component configurations to services already in serviceList,
 * which is why services must be added before configurations. The node and service lists are
 * appended to, not reset. getService and findService search serviceList by name.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

/**
 * Cluster cluster mode class
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web", propOrder = { "name", "version", "stackModel", "product", "azMode", "azSwitch",
    "externParam", "description", "userName", "password", "azList", "nodeList", "serviceList", "configurations",
    "invalidConfigDefs" })
@XmlRootElement(name = "cluster")
public class Cluster extends AbstractClusterModel {
    // This field has no XML annotation, and with access type NONE it is not written to XML;
    // restartAffectedServices, forced and packInfoList are the same.
    private String stack;

    @XmlElement(name = "version")
    private String version;

    // Marshalled as a serviceList element that wraps one service element per entry; nodeList and
    // azList follow the same wrapper pattern.
    @XmlElementWrapper(name = "serviceList")
    @XmlElement(name = "service")
    private Collection<Service> serviceList = new ArrayList<Service>();

    @XmlElementWrapper(name = "nodeList")
    @XmlElement(name = "node")
    private Collection<Node> nodeList = new ArrayList<Node>();

    @XmlElementWrapper(name = "azList")
    @XmlElement(name = "az")
    private Collection<HostAz> azList = new ArrayList<>();

    private boolean restartAffectedServices;

    private boolean forced;

    @XmlElement(name = "userName")
    private String userName;

    // Bound as a plain XML element, but convertFrom writes an empty string here and into userName
    // instead of copying any controller value.
    @XmlElement(name = "password")
    private String password;

    // The XML element name is securityModel, while propOrder refers to the property as stackModel.
    @XmlElement(name = "securityModel")
    private String stackModel;

    @XmlElement(name = "product")
    private String product;

    @XmlElement(name = "azMode")
    private String azMode;

    @XmlElement(name = "azSwitch")
    private String azSwitch;

    @XmlElement(name = "externParam")
    private ExternParam externParam;

    // required=false marks this element as optional in the XML binding.
    @XmlElement(name = "invalidConfigDefs", required = false)
    private InvalidConfigDefs invalidConfigDefs;

    // Starts as an empty list, and nothing in this class adds to it.
    private List<String> packInfoList = new ArrayList<String>();

    public Collection<HostAz> getAzList() {
        return azList;
    }

    public void setAzList(Collection<HostAz> azList) {
        this.azList = azList;
    }

    public List<String> getPackInfoList() {
        return packInfoList;
    }

    public void setPackInfoList(List<String> packInfoList) {
        this.packInfoList = packInfoList;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAzMode() {
        return azMode;
    }

    public void setAzMode(String azMode) {
        this.azMode = azMode;
    }

    public String getAzSwitch() {
        return azSwitch;
    }

    public void setAzSwitch(String azSwitch) {
        this.azSwitch = azSwitch;
    }

    public ExternParam getExternParam() {
        return externParam;
    }

    public void setExternParam(ExternParam externParam) {
        this.externParam = externParam;
    }

    public String getUserName() {
        return userName;
    }

    @Deprecated
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    @Deprecated
    public void setPassword(String password) {
        this.password = password;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public Collection<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(Collection<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public Collection<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(Collection<Service> serviceList) {
        this.serviceList = serviceList;
    }

    // Returns the first service whose name equals the argument, or null when none matches; unlike
    // findService, it calls getName() on each entry, so each service in the list needs a non-null
    // name.
    public Service getService(String serviceName) {
        for (Service service : serviceList) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }

        return null;
    }

    public boolean isRestartAffectedServices() {
        return restartAffectedServices;
    }

    public void setRestartAffectedServices(boolean restartAffectedServices) {
        this.restartAffectedServices = restartAffectedServices;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean isForced) {
        forced = isForced;
    }

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }

    public InvalidConfigDefs getInvalidConfigDefs() {
        return invalidConfigDefs;
    }

    public void setInvalidConfigDefs(InvalidConfigDefs invalidConfigDefs) {
        this.invalidConfigDefs = invalidConfigDefs;
    }

    private Constants.AzMode convert(String webAzMode) {
        if (StringUtils.equals(webAzMode, Constants.AzMode.ON.name())) {
            return Constants.AzMode.ON;
        }
        return Constants.AzMode.OFF;
    }

    /**
     * build web facade cluster model from controller model
     *
     * @param controlelrCluster controller cluster model
     */
    public void convertFrom(com.huawei.bigdata.om.controller.api.model.Cluster controlelrCluster) {
        // A null controller cluster leaves this object unchanged.
        if (null != controlelrCluster) {
            setName(controlelrCluster.getName());
            setStack(controlelrCluster.getStack());
            setStackModel(controlelrCluster.getStackModel());
            setProduct(controlelrCluster.getProduct());
            // The controller's AzMode must be non-null, since name() is called on it directly; the
            // web model stores the enum constant's name.
            setAzMode(controlelrCluster.getAzMode().name());
            setUserName("");
            setPassword("");
            // With no controller AZ entries, the existing azList is kept; otherwise it is replaced
            // by a newly built list.
            if (controlelrCluster.getHostAz() != null) {
                setClusterAzList(controlelrCluster.getHostAz());
            }
            // A null description becomes "", so the field is never null after conversion.
            setDescription(controlelrCluster.getDescription() == null ? "" : controlelrCluster.getDescription());
            // A new ExternParam is always built, even when the controller has none.
            setExternParam(convertToWebExternParam(controlelrCluster.getExternParam()));

            List<com.huawei.bigdata.om.controller.api.model.Node> controllerNodeList = controlelrCluster.getNodeInfos();
            // Appends to nodeList, so calling convertFrom twice on the same object adds the nodes
            // a second time.
            addNodes(controllerNodeList);

            ClusterTopology topology = controlelrCluster.getTopology();
            if (null != topology) {
                addServices(topology.getComponents());
            }

            // Runs after addServices because each component's configurations are attached to a
            // service looked up in serviceList by component name.
            ConfigurationsSummary configurationsSummary = controlelrCluster.getConfigurations();
            if (null != configurationsSummary) {
                addConfigurations(configurationsSummary.getComponents());
            }
        }
    }

    // Builds a new list of web HostAz objects, copying only the name and priority from each
    // controller entry, and installs it with setAzList.
    private void setClusterAzList(List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzList) {
        Collection<HostAz> hostAzCollection = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.HostAz hostAz : hostAzList) {
            hostAzCollection.add(convertAPIModelHostAZ(hostAz));
        }
        setAzList(hostAzCollection);
    }

    private HostAz convertAPIModelHostAZ(com.huawei.bigdata.om.controller.api.model.HostAz apiHostAz) {
        HostAz hostAz = new HostAz();
        hostAz.setName(apiHostAz.getName());
        hostAz.setPriority(apiHostAz.getPriority());
        return hostAz;
    }

    // Maps the controller HA model to the web constant of the same name by identity comparison
    // across five cases. A null controller parameter, a null HA model or any other constant leaves
    // gsHaModel null. Example: controller ThreeAZMaterStandy4 maps to web ThreeAZMaterStandy4.
    private ExternParam convertToWebExternParam(
            com.huawei.bigdata.om.controller.api.model.ExternParam controllerExternParam) {
        ExternParam webExternParam = new ExternParam();
        GsHaModel webGsHaModel = null;
        if (controllerExternParam != null) {
            if (controllerExternParam.getGsHaModel()
                    == com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZMaterSlave) {
                webGsHaModel = GsHaModel.SingleAZMaterSlave;
            } else if (controllerExternParam.getGsHaModel()
                    == com.huawei.bigdata.om.controller.api.model.GsHaModel.SingleAZActiveStandy2) {
                webGsHaModel = GsHaModel.SingleAZActiveStandy2;
            } else if (controllerExternParam.getGsHaModel()
                    == com.huawei.bigdata.om.controller.api.model.GsHaModel.DoubleAZMaterStandy3) {
                webGsHaModel = GsHaModel.DoubleAZMaterStandy3;
            } else if (controllerExternParam.getGsHaModel()
                    == com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy3) {
                webGsHaModel = GsHaModel.ThreeAZMaterStandy3;
            } else if (controllerExternParam.getGsHaModel()
                    == com.huawei.bigdata.om.controller.api.model.GsHaModel.ThreeAZMaterStandy4) {
                webGsHaModel = GsHaModel.ThreeAZMaterStandy4;
            }
        }
        webExternParam.setGsHaModel(webGsHaModel);

        return webExternParam;
    }

    private void addNodes(List<com.huawei.bigdata.om.controller.api.model.Node> controllerNodeList) {
        if (null != controllerNodeList) {
            for (com.huawei.bigdata.om.controller.api.model.Node controllerNode : controllerNodeList) {
                Node node = new Node();
                node.convertFrom(controllerNode, true);
                nodeList.add(node);
            }
        }
    }

    private void addServices(List<Component> componentList) {
        if (null != componentList) {
            for (Component component : componentList) {
                Service service = new Service();
                service.convertFrom(component);
                serviceList.add(service);
            }
        }
    }

    // A null list or null entries are skipped, and a component whose name matches no service in
    // serviceList has its configurations dropped without notice.
    private void addConfigurations(List<ComponentConfigurations> componentConfigurationsList) {
        if (null != componentConfigurationsList) {
            for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
                if (null != componentConfigurations) {
                    Service service = findService(componentConfigurations.getComponentName());
                    if (null != service) {
                        service.addConfigurations(componentConfigurations);
                    }
                }
            }
        }
    }

    // A null name returns null without scanning. Otherwise the first service with an equal name is
    // returned, and because the comparison starts from the argument, services with null names are
    // passed over.
    private Service findService(String serviceName) {
        if (null != serviceName) {
            for (Service service : serviceList) {
                if (serviceName.equals(service.getName())) {
                    return service;
                }
            }
        }
        return null;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
