/*
 * Holds the filtering, paging and sorting options for a node query, bound to XML field by field,
 * with Lombok supplying accessors; by default it asks for no instances and no deploy ordering,
 * with zero limit and offset, sorted descending by host name.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 节点查询条件
 * 
 */
@XmlRootElement(name = "node-query-condition")
@XmlAccessorType (XmlAccessType.FIELD)
@Data
public class NodeQueryCondition
{
    /**
     * 节点过滤条件
     */
    private NodeFilterCondition filterCondition;
    
    private boolean isIncludeInstances = false;
    
    private boolean isOrderByDeploy = false;
    
    /**
     * 每页最大记录条数
     */
    private int limit = 0;
    
    /**
     * 查询结果偏移量（从哪一条后开始返回）
     */
    private int offset = 0;
    
    
    // Defaults to the string form of the hostName constant of NodeComparatorEnum.
    private String ordeyBy = NodeComparatorEnum.hostName.toString();
    
    private SortOrder sortOrder = SortOrder.DESC;

	private List<Node> mockedNodes = new ArrayList<Node>();
    
    private List<String> selectNodes = new ArrayList<>();

    
    public static enum SortOrder{
    	DESC,ASC,NA
    }
}
