package com.huawei.bigdata.executor.service.beans;

import java.util.List;

import lombok.Data;

/**
 * The body of a scale-in: the nodes to remove, the credentials, and whether the removal is forced.
 */
@Data
public class ScaleInResquestBodyBean {
    private List<SimpleNode> nodeList;

    private String password;

    private String userName;

    private String userPassword;

    private boolean forceScaleFlag;
}
