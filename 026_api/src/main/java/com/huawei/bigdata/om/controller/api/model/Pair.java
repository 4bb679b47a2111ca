package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class Pair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private List<String> relationInstances = new ArrayList<>();

    private List<String> roleInstances = new ArrayList<>();

    private EntityHealthStatus state;

    /**
     * The role instance ids joined with commas, such as "12,13" (the value of dfs.ha.namenodes.NS).
     */
    public String toInstanceString() {
        return String.join(",", roleInstances);
    }
}
