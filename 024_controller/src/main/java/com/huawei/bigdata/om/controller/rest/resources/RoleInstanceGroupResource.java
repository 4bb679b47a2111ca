/*
 * Exposes role-instance-group operations for one cluster, mostly by delegating to
 * RoleInstanceGroupManager. Query methods return the manager's results directly. Create, modify
 * and delete wrap the manager call in a Response: COMPLETE on success, or FAILED with an error
 * string. Moving a group works differently. It validates the request, has
 * MethodLevelInstanceFactory build a MoveRoleInstanceGroupCommand, and submits it to
 * CommandProcessor asynchronously, returning a numeric id or status code instead of a Response.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.ServiceRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.service.IRoleInstanceGroupService;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.roleinstance.exception.RoleInstanceGroupException;
import com.huawei.bigdata.om.controller.roleinstance.group.MoveRoleInstanceGroupCommand;
import com.huawei.bigdata.om.controller.roleinstance.group.RoleInstanceGroupManager;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 本类提供角色实例组的REST操作接口
 */
@Service
public class RoleInstanceGroupResource implements IRoleInstanceGroupService {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceGroupResource.class);

    /**
     * Error info used when create or modify validation fails; the three codes below are used only
     * when an unexpected exception escapes the manager.
     */
    private static final String INVALID_ARGUMENTS = "RESID_OM_COMMON_0001";

    private static final String CREATE_ROLE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0002";

    private static final String DELETE_ROLE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0003";

    private static final String MODIFY_ROLE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0004";

    /**
     * Runs move commands asynchronously; its busy and limit exceptions map to distinct return
     * codes in moveRoleInstanceGroup.
     */
    @Autowired
    CommandProcessor commandProcessor;

    @Autowired
    RoleInstanceGroupManager roleInstanceGroupManager;
    
    /**
     * Builds MoveRoleInstanceGroupCommand instances from a move request.
     */
    @Autowired
    MethodLevelInstanceFactory factory;

    @Override
    public Collection<RoleInstanceGroup> queryRoleInstanceGroupByService(int clusterId, String serviceName) {
        // Query methods add no validation or error handling, so whatever the manager returns or
        // throws reaches the caller.
        return roleInstanceGroupManager.queryRoleInstanceGroupByService(clusterId, serviceName);
    }

    @Override
    public Collection<RoleInstanceGroup> queryRoleInstanceGroupByRole(int clusterId, String serviceName, String roleName) {
        return roleInstanceGroupManager.queryRoleInstanceGroupByRole(clusterId, serviceName, roleName);
    }

    @Override
    public RoleInstanceGroup queryRoleInstanceGroupNameByID(int clusterId, String serviceName, String roleName, int groupID) {
        return roleInstanceGroupManager.queryRoleInstanceGroupNameByID(clusterId, serviceName, roleName, groupID);
    }

    @Override
    public Response createRoleInstanceGroup(RoleInstanceGroup request) {
        Response response = new Response();
        try {
            // Validation sits inside the try, so an exception thrown by the validator also becomes
            // a FAILED response.
            if (!RoleInstanceGroup.isValidCreateRequest(request)) {
                response.setStatus(State.FAILED);
                response.setErrorInfo(INVALID_ARGUMENTS);

                return response;
            }

            // The status becomes COMPLETE only if this call returns without throwing.
            roleInstanceGroupManager.createRoleInstanceGroup(request);
            response.setStatus(State.COMPLETE);
            return response;
        } catch (RoleInstanceGroupException e) {
            // A RoleInstanceGroupException's message is used as the error info as is and is not
            // logged.
            response.setStatus(State.FAILED);
            response.setErrorInfo(e.getMessage());
        } catch (Exception e) {
            // Any other exception is logged with its stack trace and replaced by the fixed
            // create-failure code, so the caller never sees its raw message.
            LOG.error("Failed to create roleInstallGroup for exception.", e);
            response.setStatus(State.FAILED);
            response.setErrorInfo(CREATE_ROLE_INSTANCE_GROUP_FAILED);
        }

        // Reached only from the catch blocks, with the status already FAILED.
        return response;
    }

    @Override
    public Response modifyRoleInstanceGroup(RoleInstanceGroup request) {
        Response response = new Response();
        try {
            // Modify uses its own validity check, separate from the one used for create.
            if (!RoleInstanceGroup.isValidModifyRequest(request)) {
                response.setStatus(State.FAILED);
                response.setErrorInfo(INVALID_ARGUMENTS);

                return response;
            }

            roleInstanceGroupManager.modifyRoleInstanceGroup(request);
            response.setStatus(State.COMPLETE);

            return response;
        } catch (RoleInstanceGroupException e) {
            response.setStatus(State.FAILED);
            response.setErrorInfo(e.getMessage());
        } catch (Exception e) {
            // Same split as create: manager exceptions keep their message, and anything else is
            // logged and mapped to the modify-failure code.
            LOG.error("Failed to modify roleInstallGroup for exception.", e);
            response.setStatus(State.FAILED);
            response.setErrorInfo(MODIFY_ROLE_INSTANCE_GROUP_FAILED);

        }

        return response;
    }

    @Override
    public Response deleteRoleInstanceGroup(int clusterId, String serviceName, String roleName, int instanceGroupID) {
        // Delete validates no arguments here; the manager decides how to handle an unknown
        // cluster, service, role or group ID and signals failure by exception.
        Response response = new Response();
        try {
            roleInstanceGroupManager.removeRoleInstanceGroup(clusterId, serviceName, roleName, instanceGroupID);
            response.setStatus(State.COMPLETE);
            return response;
        } catch (RoleInstanceGroupException e) {
            response.setStatus(State.FAILED);
            response.setErrorInfo(e.getMessage());
        } catch (Exception e) {
            LOG.error("Failed to delete roleInstallGroup for exception.", e);
            response.setStatus(State.FAILED);
            response.setErrorInfo(DELETE_ROLE_INSTANCE_GROUP_FAILED);
        }

        return response;
    }

    @Override
    public long moveRoleInstanceGroup(MoveRoleInstanceGroupRequest request) {
        // Return codes: 0 when the request is null or invalid, -1 when the processor is busy, -8
        // when it hits its limit, otherwise the id returned by processAsync.
        long id = 0L;
        if (ValidateUtil.isNull(request)) {
            LOG.error("Move roleInstance group request is null.");
            return id;
        }

        // The null check must come first so that isValid is never handed a null request.
        if (!MoveRoleInstanceGroupRequest.isValid(request)) {
            LOG.error("Move roleInstance group request {} is invalid.", request);
            return id;
        }

        try {
            // The command is built before submission; an exception from the factory, or any
            // exception other than the two caught below, propagates to the caller.
            id = commandProcessor.processAsync(constructMoveRoleInstanceGroupCommand(request));
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Command move roleInstance group Execution Fail due in processAsync.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while execution.", e);
        }

        return id;
    }

    private MoveRoleInstanceGroupCommand constructMoveRoleInstanceGroupCommand(MoveRoleInstanceGroupRequest request) {
        LOG.debug("Enter to constructMoveRoleInstanceGroupCommand.");
        // The request is handed to the factory, which produces the command that carries it.
        return factory.produce(MoveRoleInstanceGroupCommand.class, request);
    }

    @Override
    public RoleInstanceGroup queryRoleInstanceGroupByName(int clusterId, String serviceName,
        String roleName, String groupName) {

        // A lookup by name delegates to the manager's queryRoleInstanceGroupNameByName method.
        return roleInstanceGroupManager.queryRoleInstanceGroupNameByName(clusterId, serviceName, roleName, groupName);
    }

    @Override
    public List<ServiceRoleInstanceGroup> queryRoleInstanceGroup(int clusterId, String serviceNames) {
        // serviceNames arrives as a single string and is passed on unchanged; any splitting into
        // several names is left to the manager.
        return roleInstanceGroupManager.queryRoleInstanceGroup(clusterId, serviceNames);
    }
}
