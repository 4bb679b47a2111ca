/*
 * Holds two lists of topology nodes, one for the management site and one for the data site, and
 * prints both in toString.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * CS架构拓扑数据
 * 
 */

public class TopologyData {

	// 管理站点节点列表
	private List<TopologyNode> omsNodeList;

	// 数据站点节点列表
	private List<TopologyNode> nodeList;

	/**
	 * Both lists start empty, so the getters return non-null lists unless a setter has stored
	 * null.
	 */
	public TopologyData() {
		omsNodeList = new ArrayList<TopologyNode>();
		nodeList = new ArrayList<TopologyNode>();
	}

	/**
	 * @return 返回 nodeList
	 */
	public List<TopologyNode> getNodeList() {
		return nodeList;
	}

	/**
	 * @param nodeList
	 *            设置 nodeList
	 */
	public void setNodeList(List<TopologyNode> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 * @return 返回 omsNodeList
	 */
	public List<TopologyNode> getOmsNodeList() {
		return omsNodeList;
	}

	/**
	 * @param omsNodeList
	 *            设置 omsNodeList
	 */
	public void setOmsNodeList(List<TopologyNode> omsNodeList) {
		this.omsNodeList = omsNodeList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// A new instance prints as [omsNodeList=[], nodeList=[]], each part using its list's own
		// toString.
		return String.format("[omsNodeList=%s, nodeList=%s]", omsNodeList,
				nodeList);
	}

}
