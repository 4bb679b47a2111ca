package com.huawei.bigdata.om.controller.model.cluster;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 节点标识
 * 
 */
public class NodeIdentity implements Serializable {
    /**
     * Changing this value makes previously serialized NodeIdentity objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String id;

    private final String name;

    private final String hostName;

    private final String hostIP;

    private final String hostBusinessIP;

    private String rackName;

    private String az;

    private String cpuArchitecture;

    private String physicalNoOfCPUs;

    private String osVersion;

    /**
     * Protected, so subclasses can set it directly; it stays null unless set through the longer
     * constructor or the setter.
     */
    protected String noOfCPUs;

    private List<ExpandCard> expandCardList = new ArrayList<ExpandCard>();

    private String hardwareTypeOfBoards;

    private String nodeGroup;

    /***
     * Constructor without nodeGroup parameter
     * @param id : String node id
     * @param name : String node name
     * @param hostName : String host name
     * @param hostIP : String host IP
     * @param hostBusinessIP : String host business IP
     * @param rackName : String
     * @param cpuArc : String CPU architecture
     * @param osVersion : String operating system version
     * @param physicalNoOfCPUs : String number of physical CPU
     * @param expandCards : String JSON list of expand cards
     * @param az : String
     * @param hardwareTypeOfBoards : String hardware type of boards
     */
    public NodeIdentity(String id, String name, String hostName,
                        String hostIP, String hostBusinessIP,
                        String rackName, String cpuArc, String osVersion,
                        String physicalNoOfCPUs, String expandCards,
                        String az, String hardwareTypeOfBoards) {
        this.id = id;
        this.name = name;
        this.hostName = hostName;
        this.hostIP = hostIP;
        this.hostBusinessIP = hostBusinessIP;
        this.rackName = rackName;
        this.cpuArchitecture = cpuArc;
        this.osVersion = osVersion;
        this.physicalNoOfCPUs = physicalNoOfCPUs;
        this.az = az;

        // Null or empty card JSON yields an empty list, so after construction the card list is
        // never null.
        if (StringUtils.isNotEmpty(expandCards)) {
            this.expandCardList = JsonUtil.json2List(expandCards, ExpandCard.class);
        } else {
            this.expandCardList = new ArrayList<ExpandCard>();
        }

        this.hardwareTypeOfBoards = hardwareTypeOfBoards;
    }

    /***
     * Constructor with nodeGroup parameter
     * @param id : String node id
     * @param name : String node name
     * @param hostName : String host name
     * @param hostIP : String host IP
     * @param hostBusinessIP : String host business IP
     * @param rackName : String
     * @param cpuArc : String CPU architecture
     * @param osVersion : String operating system version
     * @param physicalNoOfCPUs : String number of physical CPU
     * @param expandCards : String JSON list of expand cards
     * @param az : String
     * @param hardwareTypeOfBoards : String hardware type of boards
     * @param noOfCPUs : String number of CPUs
     * @param nodeGroup : String node group
     */
    public NodeIdentity(String id, String name, String hostName,
                        String hostIP, String hostBusinessIP,
                        String rackName, String cpuArc, String osVersion,
                        String physicalNoOfCPUs, String expandCards,
                        String az, String hardwareTypeOfBoards,
                        String noOfCPUs, String nodeGroup) {
        // Delegates first so every shared field is set; only noOfCPUs and nodeGroup are added
        // here, and the shorter constructor leaves both null.
        this(id, name, hostName, hostIP, hostBusinessIP, rackName, cpuArc, osVersion, physicalNoOfCPUs, expandCards, az, hardwareTypeOfBoards);
        this.noOfCPUs = noOfCPUs;
        this.nodeGroup = nodeGroup;
    }

    /**
     * 
     * get noOfCPUs
     * 
     * @return String 
     */
    public String getNoOfCPUs() {
        return noOfCPUs;
    }
    
    /**
     * 
     * set noOfCPUs
     * 
     * @param noOfCPUs String 
     */
    public void setNoOfCPUs(String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
    }


    /**
     * 
     * get az
     * 
     * @return String
     */
    public String getAz() {
        return az;
    }

    /**
     * 
     * set az
     * 
     * @param az String 
     */
    public void setAz(String az) {
        this.az = az;
    }

    /**
     * 
     * get name
     * 
     * @return String 
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * get hostname
     * 
     * @return String 
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * 
     * get hostIP
     * 
     * @return String 
     */
    public String getHostIP() {
        return hostIP;
    }

    /**
     * 
     * get hostBusinessIP
     * 
     * @return String 
     */
    public String getHostBusinessIP() {
        return hostBusinessIP;
    }

    /**
     * 
     * get cpuArchitecture
     * 
     * @return String
     */
    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    /**
     * 
     * get osVersion
     * 
     * @return String 
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 
     * set cpuArchitecture
     * 
     * @param cpuArc String 
     */
    public void setCpuArchitecture(String cpuArc) {
        this.cpuArchitecture = cpuArc;
    }

    /**
     * 
     * set osVersion
     * 
     * @param osVersion String 
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 
     * get physicalNoOfCPUs
     * 
     * @return String 
     */
    public String getPhysicalNoOfCPUs() {
        return physicalNoOfCPUs;
    }

    /**
     * 
     * set physicalNoOfCPUs
     * 
     * @param physicalNoOfCPUs String 
     */
    public void setPhysicalNoOfCPUs(String physicalNoOfCPUs) {
        this.physicalNoOfCPUs = physicalNoOfCPUs;
    }

    /**
     * 
     * get hardwareTypeOfBoards
     * 
     * @return String 
     */
    public String getHardwareTypeOfBoards() {
        return hardwareTypeOfBoards;
    }

    /**
     * 
     * set hardwareTypeOfBoards
     * 
     * @param hardwareTypeOfBoards String 
     */
    public void setHardwareTypeOfBoards(String hardwareTypeOfBoards) {
        this.hardwareTypeOfBoards = hardwareTypeOfBoards;
    }

    /**
     * 
     * get id
     * 
     * @return String 
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * get rackName
     * 
     * @return String 
     */
    public String getRackName() {
        return rackName;
    }

    /**
     * 
     * set rackName
     * 
     * @param rackName String 
     */
    public void setRackName(String rackName) {
        this.rackName = rackName;
    }

    /**
     * get expandCardList.
     * 
     * @return expandCardList
     */
    public List<ExpandCard> getExpandCardList() {
        // Returns the held list itself, so caller changes alter this node's cards.
        return expandCardList;
    }

    /**
     * 
     * set expandCardList
     * 
     * @param expandCardList List<ExpandCard> 
     */
    public void setExpandCardList(List<ExpandCard> expandCardList) {
        // Stores the given list itself; passing null makes later getExpandCardList calls return
        // null.
        this.expandCardList = expandCardList;
    }

    /**
     *
     * get nodeGroup
     *
     * @return String
     */
    public String getNodeGroup() {
        return nodeGroup;
    }

    /**
     *
     * set nodeGroup
     *
     * @param nodeGroup String
     */
    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    /**
     * format as string
     * 
     * @return String 
     */
    @Override
    public String toString() {

        // Prints identity and hardware fields; CPU architecture, OS version, expand cards and node
        // group are not included.
        StringBuffer buffer = new StringBuffer();
        buffer.append("NodeIdentity [id=").append(this.id)
                .append(", name=").append(this.name)
                .append(", hostName=").append(this.hostName)
                .append(", hostIP=").append(this.hostIP)
                .append(", hostBusinessIP=").append(this.hostBusinessIP)
                .append(", physicalNoOfCPUs=").append(this.physicalNoOfCPUs)
                .append(", rackName=").append(this.rackName)
                .append(", az=").append(this.az)
                .append(", hardwareTypeOfBoards=").append(this.hardwareTypeOfBoards)
                .append(", noOfCPUs=").append(this.noOfCPUs)
                .append("]");

        return buffer.toString();
    }

    public static String generateId(String name, String hostName, String ip) {
        return ip + "@" + hostName;
    }

    /**
     * 
     * equal when host IP and host name match.
     * 
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof NodeIdentity)) {
            return false;
        }
        
        NodeIdentity that = (NodeIdentity) obj;
        
        // Only host IP and host name decide equality. Both must be non-null on the other object,
        // because equals is called on its values.
        return that.getHostIP().equals(this.getHostIP()) && that.getHostName().equals(this.getHostName());
    }
    
    /**
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // Built from the same IP and host name that equals compares, so equal nodes always hash
        // the same.
        return generateId(this.getName(), this.getHostName(), this.getHostIP()).hashCode();
    }
}
