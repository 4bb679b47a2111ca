/*
 * Orders nodes by whether they host an instance of one named role; in ascending order, nodes
 * without the role come first. Nodes in the same group compare equal, so a stable sort keeps their
 * earlier order.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
* node role 实例 排序
*/
public class NodeDeployRoleComparator extends NodeComparator implements Serializable
{
    /**
     * Matched against each instance's role name with StringUtils.equals, so a null roleName
     * matches only instances whose role name is also null.
     */
    private String roleName;
    
    public NodeDeployRoleComparator(String roleName, NodeQueryCondition.SortOrder sortOrder)
    {
        super(sortOrder);
        this.roleName = roleName;
    }
    
    @Override
    public int ascComparator(Node o1, Node o2)
    {
        boolean isExistOnNode1 = isExistRoleInstance(o1);
        boolean isExistOnNode2 = isExistRoleInstance(o2);
        // Returns 1 when only o1 has the role, -1 when only o2 has it, and 0 when both or neither
        // do.
        if (isExistOnNode1 == true && isExistOnNode2 == false)
        {
            return 1;
        }
        if (isExistOnNode1 == false && isExistOnNode2 == true)
        {
            return -1;
        }
        return 0;
    }
    
    private boolean isExistRoleInstance(Node node)
    {
        Collection<RoleInstance> instances = node.getInstances();
        // A null instance collection counts as not hosting the role, and the loop stops at the
        // first match.
        if (instances != null)
        {
            for (RoleInstance roleInstance : instances)
            {
                if (StringUtils.equals(roleInstance.getRoleName(), roleName))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
