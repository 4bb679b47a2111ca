/*
 * Carries an isolation request: the user's password, an operation category and the nodes it
 * applies to, as a plain bean that does not extend Request.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.cluster.Node;

import java.util.List;

public class IsolateNodeRequest {

    private String userPassword;//用户密码
    private String operationCategory;//隔离或取消隔离,不隔离可以为空
    /**
     * Null until set; the setter keeps the caller's list reference rather than a copy.
     */
    private List<Node> nodeList;


    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getOperationCategory() {
        return operationCategory;
    }

    public void setOperationCategory(String operationCategory) {
        this.operationCategory = operationCategory;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }
}
