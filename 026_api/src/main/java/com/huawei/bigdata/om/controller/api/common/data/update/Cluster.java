package com.huawei.bigdata.om.controller.api.common.data.update;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * The cluster an update concerns: its id, name and stack, its packs, components with their roles
 * and instances, its nodes and its OMS nodes.
 */
@XmlRootElement(name = "cluster")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Cluster implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String name;

    private String stack;

    private List<Pack> packs = new ArrayList<>();

    private List<Component> components = new ArrayList<>();

    private List<Node> nodes = new ArrayList<>();

    private List<OMSNode> omsNodes = new ArrayList<>();

    private String nodeInfos;

    private String topology;

    private ConfigurationsSummary configurations;
}
