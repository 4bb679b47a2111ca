package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 节点过滤响应条件
 * 
 */
@Data
@XmlRootElement(name = "node-query-result")
@XmlAccessorType (XmlAccessType.FIELD)
public class NodeQueryResult implements Serializable
{
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    
    /**
     * 符合过滤条件的节点列表
     */
    private List<Node> nodes = new ArrayList<Node>();
    
    /**
     * 符合过滤条件的节点总数
     */
    private int totalSize;
    
    /**
     * 最原始的总个数
     */
    private int originCount;
}
