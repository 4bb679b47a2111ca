package com.zennorex.extern.swms.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * get OM resource file in pages.<br>
 * holds the total node count and the node information returned from the OM resource file,
 * mainly nodename, nodetype, sod and so on.<br> 
 *
 */
public class NodesBulkInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The total of nodes.
     */
    private int totalNodes;
    
    /**
     * The node information returned from the OM resource file.
     */
    private List<NodeInfoBean> nodeInfoList;
    
    /**
     * @return node total
     * */
    public int getTotalNodes() {
        return totalNodes;
    }

    /**
     * 
     * @param totalNodes node total
     * */
    public void setTotalNodes(int totalNodes) {
        // Set separately from nodeInfoList; nothing here keeps it equal to the list size.
        this.totalNodes = totalNodes;
    }
    
    /**
     * <p>nodes dynamic information.
     * @return nodes dynamic information
     * {@link List}
     */
    public List<NodeInfoBean> getNodeInfoList() {
        return nodeInfoList;
    }

    /**
     * <p>Set nodes dynamic information in this param.
     * @param nodeInfoList nodes dynamic information
     * {@link List}
     */
    public void setNodeInfoList(final List<NodeInfoBean> nodeInfoList) {
        // Keeps the caller's list itself rather than a copy.
        this.nodeInfoList = nodeInfoList;
    }

    /** 
     * Lists the node total followed by each numbered node entry.
     * @return text form of this bulk info
     */
    @Override
    public String toString() {
        // Incremented before each append, so entries are numbered from 1.
        int index = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("total = ").append(totalNodes)
        .append(" info is : \n");
        // A null list prints only the total line, with no entries.
        if (null != nodeInfoList) {
            for(NodeInfoBean nb : nodeInfoList) {
                index ++;
                sb.append("\n").append(index).append(" ").append(nb.toString());
            }
        }
        return sb.toString();
    }
}
