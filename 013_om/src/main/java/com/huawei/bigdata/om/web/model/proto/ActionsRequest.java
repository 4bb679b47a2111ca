/*
 * Request body holding a list of cluster actions, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Action;

import lombok.Data;

import java.util.List;

@Data
public class ActionsRequest extends Request {
    private List<Action> actionList;
}
