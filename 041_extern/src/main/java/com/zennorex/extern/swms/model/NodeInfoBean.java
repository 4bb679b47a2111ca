package com.zennorex.extern.swms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Present node information, that includes node name, node type, node ip address and its SoD list.<br>
 * The SoD list means the list of SoD exposed on OM servers.
 *
 */
public class NodeInfoBean implements Serializable{
    
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * node type
     */
    private String type;
    
    /**
     * node name
     */
    private String name;
    
    /**
     * node IP
     */
    private String ip;
    
    /**
     * SoD list associated on the node
     */
    private List<String> soDList = null;
    
    /**
     * Get node type from this NodeInfo.
     * @return node type
     * {@link String}
     */
    public String getType() {
        return type;
    }

    /**
     * Set node type to this param
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get nodeName from this NodeInfo.
     * @return nodeName
     * {@link String}
     */
    public String getName() {
        return name;
    }

    /**
     * set nodeName in this NodeInfo to this param
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get nodeIP address from NodeInfo.
     * @return nodeIP
     * {@link String}
     */
    public String getIp() {
        return ip;
    }

    /**
     * set nodeIP address in NodeInfo to this param
     * @param ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }
    
    /**
     * get SoDList from NodeInfo.
     * @return SoDList
     * {@link List}
     */
    public List<String> getSoDList() {
        return soDList;
    }

    /**
     * set SoDList in NodeInfo to this param
     * @param soDList
     */
    public void setSoDList(List<String> soDList) {
        // Keeps the caller's list itself, so later changes to it show through getSoDList and
        // toString.
        this.soDList = soDList;
    }
    

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Null name, ip or type fields print as the text "null".
        strBuilder.append("nodeName:").append(name).append(",").append("nodeIP:").append(ip).append(",")
                .append("nodeType:").append(type);
        // A null list leaves out the sodList part entirely, while an empty list prints
        // "sodList:[]".
        if (null != soDList) {
            strBuilder.append(",sodList:[");
            for (String sodName : soDList) {
                strBuilder.append(sodName).append(",");
            }
            // drop the trailing separator only when one was appended
            if (!soDList.isEmpty()) {
                // Example: a list of "a" and "b" builds "a,b," and this removes the last comma to
                // give "a,b".
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            }
            strBuilder.append("]");
        }
        return strBuilder.toString();
    }
}
