package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.service.beans.SimpleNode;

import java.util.List;

import lombok.Data;

/**
 * The body of a scale-out: the nodes to add and the credentials to reach them.
 */
@Data
public class ScaleResquestBodyBean {
    private List<SimpleNode> nodeList;

    private String password;

    private String userName;

    private String userPassword;
}
