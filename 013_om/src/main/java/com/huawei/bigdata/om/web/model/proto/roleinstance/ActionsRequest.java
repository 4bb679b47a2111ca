/*
 * A request carrying a list of actions. Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.cluster.Action;
import com.huawei.bigdata.om.web.model.proto.Request;

import java.util.List;

import lombok.Data;

@Data
public class ActionsRequest
    extends Request
{
    private List<Action> actionList;
}
