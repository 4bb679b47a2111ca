/*
 * Plain Lombok @Data holder, so it gets getters, setters, equals, hashCode and toString,
 * describing one dry-run entity task: a task resource key, the starting state at cluster, service,
 * role and instance level, the event fired at service, role and instance level, and a positive and
 * a negative state set per level. The command classes here fill one in a static block and pass it
 * to the DryRunInstallationCommand constructor.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;

import java.util.EnumSet;

import lombok.Data;

@Data
public class DryRunInstallationInfo {
    private String taskName;
    private ClusterState clusterState;
    private ServiceState serviceState;
    private RoleState roleState;
    private RoleInstanceState instanceState;

    private ServiceEventType serviceEventType;
    private RoleEventType roleEventType;
    private RoleInstanceEventType instanceEventType;

    /**
     * Each level has its own positive and negative set; the commands here put a single state in
     * each set.
     */
    private EnumSet<ServiceState> servicePostiveStates;
    private EnumSet<ServiceState> serviceNegativeStates;
    private EnumSet<RoleState> rolePostiveStates;
    private EnumSet<RoleState> roleNegativeStates;
    private EnumSet<RoleInstanceState> instancePostiveStates;
    private EnumSet<RoleInstanceState> instanceNegativeStates;
}
