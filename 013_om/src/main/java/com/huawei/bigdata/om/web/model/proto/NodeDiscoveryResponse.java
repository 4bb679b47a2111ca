/*
 * Holds the node list returned by node discovery, plus a boxed isDoubleModel flag. The list stays
 * null until it is set.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Node;

import java.util.Collection;

/** 
 * 功能描述 
 *  获取当前节点列表请求的内容
 * <p>
 *
 */
public class NodeDiscoveryResponse 
{
	
	private Collection<Node> nodeList;
	
    /**
     * Defaults to false, but because the type is Boolean the setter can still store null.
     */
    private Boolean isDoubleModel = false;
	
	public Collection<Node> getNodeList()
	{
		return nodeList;
	}

	public void setNodeList(Collection<Node> nodeList)
	{
		this.nodeList = nodeList;
	}

    public Boolean getIsDoubleModel()
    {
        return isDoubleModel;
    }

    public void setIsDoubleModel(Boolean isDoubleModel)
    {
        this.isDoubleModel = isDoubleModel;
    }
}
