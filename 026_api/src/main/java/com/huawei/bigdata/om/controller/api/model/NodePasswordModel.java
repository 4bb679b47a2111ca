/*
 * Serializable request carrying a list of nodes with one user name and password shared by all of
 * them.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class NodePasswordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Node> nodes;

    private String password;

    private String userName;
}
