/*
 * Adds audit records around four RoleInstanceGroup controller operations: creating, modifying and
 * deleting an instance group, and moving instances between groups. Create, modify and delete share
 * one pattern. Each records an entry with service and role and runs the controller. It then builds
 * English and Chinese detail texts from the group name and marks the entry with status "0" when
 * the Response state is COMPLETE and "1" otherwise, using the user name read from IAMUtil. Group
 * names absent from the request are fetched through the controller Client. The move advice builds
 * both success and failure texts first, records once, and leaves the outcome to AuditLogService.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.MoveRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.commons.lang3.math.NumberUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForRoleInstanceGroupController {
    private static final Logger LOG = LoggerFactory.getLogger(AuditLogAopForRoleInstanceGroupController.class);

    /**
     * Resource ids looked up in both languages; each failure text becomes the prefix of a fail
     * reason, with the detail text appended directly after it.
     */
    private static final String AUDIT_CREATE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0002";
    private static final String AUDIT_MODIFY_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0004";
    private static final String AUDIT_DELETE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0003";
    private static final String AUDIT_MOVE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0010";

    /**
     * Detail templates filled through LanguageRepository with an Object array: service, role and
     * group name for the first; service, role, source summary and target group name for the move.
     */
    private static final String AUDIT_DETAIL_OF_GROUP_NAME = "RESID_OM_ROLEINSTANCE_GROUP_0015";
    private static final String AUDIT_DETAIL_OF_MOVE_INSTANCE = "RESID_OM_ROLEINSTANCE_GROUP_0016";

    /**
     * Delimiters for the move source summary, which reads as a group name, then '[', then
     * role:host entries each ended by ';', then ']' and ';'.
     */
    private static final String DETAIL_START = "[";
    private static final String DETAIL_SPLIT = ";";
    private static final String DETAIL_CONNECTIONS = ":";
    private static final String DETAIL_END = "]";

    @Autowired
    private AuditLogService auditLogService;

    /**
     * Used only for lookups that fill in audit text: group names by id and the role instances of a
     * service.
     */
    @Autowired
    private Client controllerClient;

    /**
     * The group name for the detail is taken from the request body rather than queried from the
     * controller, as modify and delete do.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.RoleInstanceGroupController.createRoleInstanceGroup(..)) && "
            + "args(httpServletRequest,request,clusterID,serviceName,roleName)")
    public Object createRoleInstanceGroup(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest,
            RoleInstanceGroup request, int clusterID, String serviceName, String roleName) throws Throwable {
        AuditLogDataRequest createGroupRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CREATE_INSTANCE_GROUP);
        // 取当前用户名，创建操作记录
        IAMUserDetails details = IAMUtil.getUserDetails();
        // The user name is read before the controller runs and reused for the final update;
        // getUserDetails is dereferenced directly, so it must return details here.
        String loginUser = details.getUsername();
        createGroupRequest.setServiceName(serviceName);
        createGroupRequest.setInstanceName(roleName);
        String indexNum = auditLogService.recordOperationLog(createGroupRequest);

        Object retVal = pjp.proceed();

        // The cast requires the controller to return a Response; its state alone decides between
        // the success and failure branches below.
        Response response = (Response) retVal;
        // 获取返回信息字段
        String detailEn = LanguageRepository
                .getLanResById("en-us", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, request.getName() });
        String detailZh = LanguageRepository
                .getLanResById("zh-cn", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, request.getName() });
        // 判断操作结果
        if (State.COMPLETE.equals(response.getState())) {
            // 操作成功，记录返回值
            createGroupRequest.setSuccessDetailEn(createGroupRequest.getSuccessDetailEn() + detailEn);
            // Both languages are treated alike: the success text already in the record from the
            // operation key gets the localized group detail appended.
            createGroupRequest.setSuccessDetailCh(createGroupRequest.getSuccessDetailCh() + detailZh);
            // Status "0" marks success; the failure branch passes "1" with the same index and user
            // name.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", createGroupRequest);
        } else {
            // 操作失败，记录返回值
            String failReasonEn = LanguageRepository.getLanResById("en-us", AUDIT_CREATE_INSTANCE_GROUP_FAILED) + detailEn;
            // Fail reason is the localized create-failure text followed directly by the same
            // detail, with no separator added here.
            String failReasonCh = LanguageRepository.getLanResById("zh-cn", AUDIT_CREATE_INSTANCE_GROUP_FAILED) + detailZh;
            createGroupRequest.setFailReasonEn(failReasonEn);
            createGroupRequest.setFailReasonCh(failReasonCh);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", createGroupRequest);
        }
        return retVal;
    }

    /**
     * Differs from create in that the group name is queried by id after the controller has run, so
     * the detail shows the name the group has after the change.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.RoleInstanceGroupController.modifyRoleInstanceGroup(..)) && "
            + "args(httpServletRequest,request,clusterID,serviceName,roleName,groupID)")
    public Object modifyRoleInstanceGroup(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest,
            RoleInstanceGroup request, int clusterID, String serviceName, String roleName, int groupID)
            throws Throwable {
        AuditLogDataRequest modifyGroupRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_INSTANCE_GROUP);
        // 取当前用户名，创建操作记录
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        modifyGroupRequest.setServiceName(serviceName);
        modifyGroupRequest.setInstanceName(roleName);
        String indexNum = auditLogService.recordOperationLog(modifyGroupRequest);

        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        String instanceGroupName = "";
        RoleInstanceGroup roleInstanceGroup = controllerClient.queryRoleInstanceGroupNameByID(clusterID, serviceName,
                roleName, groupID);
        // The name is used only when a group came back and its id equals groupID; otherwise the
        // detail carries an empty name, e.g. a null lookup for group 5 leaves "" in the text.
        if (roleInstanceGroup != null && roleInstanceGroup.getId() == groupID) {
            instanceGroupName = roleInstanceGroup.getName();
        }
        // 获取返回信息字段
        String detailEn = LanguageRepository
                .getLanResById("en-us", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, instanceGroupName });
        String detailZh = LanguageRepository
                .getLanResById("zh-cn", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, instanceGroupName });
        // 判断操作结果
        if (State.COMPLETE.equals(response.getState())) {
            // 操作成功，记录返回值
            modifyGroupRequest.setSuccessDetailEn(modifyGroupRequest.getSuccessDetailEn() + detailEn);
            modifyGroupRequest.setSuccessDetailCh(modifyGroupRequest.getSuccessDetailCh() + detailZh);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", modifyGroupRequest);
        } else {
            // 操作失败，记录返回值
            String failReasonEn = LanguageRepository.getLanResById("en-us", AUDIT_MODIFY_INSTANCE_GROUP_FAILED)
                    + detailEn;
            // Same layout as create: modify-failure text plus detail, stored with status "1".
            String failReasonCh = LanguageRepository.getLanResById("zh-cn", AUDIT_MODIFY_INSTANCE_GROUP_FAILED)
                    + detailZh;
            modifyGroupRequest.setFailReasonEn(failReasonEn);
            modifyGroupRequest.setFailReasonCh(failReasonCh);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", modifyGroupRequest);
        }
        return retVal;
    }

    /**
     * Here the group name is looked up before the controller runs, unlike modify, so the lookup
     * targets the group as it was before the delete.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.RoleInstanceGroupController.deleteRoleInstanceGroup(..)) && "
            + "args(httpServletRequest,clusterID,serviceName,roleName,groupID)")
    public Object deleteRoleInstanceGroup(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest, int clusterID,
            String serviceName, String roleName, int groupID) throws Throwable {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DELETE_INSTANCE_GROUP);
        // 取当前用户名，创建操作记录
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setInstanceName(roleName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // 查询实例组名称
        String instanceGroupName = "";
        RoleInstanceGroup roleInstanceGroup = controllerClient.queryRoleInstanceGroupNameByID(clusterID, serviceName,
                roleName, groupID);
        // Same id check as modify; a missing or mismatched group leaves the name empty.
        if (roleInstanceGroup != null && roleInstanceGroup.getId() == groupID) {
            instanceGroupName = roleInstanceGroup.getName();
        }

        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        // 获取返回信息字段
        String detailEn = LanguageRepository
                .getLanResById("en-us", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, instanceGroupName });
        String detailZh = LanguageRepository
                .getLanResById("zh-cn", AUDIT_DETAIL_OF_GROUP_NAME, new Object[] { serviceName, roleName, instanceGroupName });

        // 判断操作结果
        if (State.COMPLETE.equals(response.getState())) {
            // 操作成功，记录返回值
            auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
            auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailZh);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", auditLogDataRequest);
        } else {
            // 操作失败，记录返回值
            String failReasonEn = LanguageRepository.getLanResById("en-us", AUDIT_DELETE_INSTANCE_GROUP_FAILED) + detailEn;
            // Failure uses the delete-failure prefix with the detail appended and is stored with
            // status "1".
            String failReasonCh = LanguageRepository.getLanResById("zh-cn", AUDIT_DELETE_INSTANCE_GROUP_FAILED) + detailZh;
            auditLogDataRequest.setFailReasonEn(failReasonEn);
            auditLogDataRequest.setFailReasonCh(failReasonCh);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", auditLogDataRequest);
        }
        return retVal;
    }

    /**
     * Builds all audit text before calling the controller, from the request and controller
     * lookups, so the entry is recorded once carrying both success and failure texts; the user
     * name is not read from IAMUtil here.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.RoleInstanceGroupController.moveRoleInstanceGroup(..)) && "
            + "args(webClient,httpServletRequest,request,clusterID,serviceName,roleName,httpSession,principal)")
    public Object moveRoleInstanceGroup(ProceedingJoinPoint pjp, WebClient webClient,
            HttpServletRequest httpServletRequest, MoveRoleInstanceGroupRequest request, int clusterID,
            String serviceName, String roleName, HttpSession httpSession, Principal principal) throws Throwable {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MOVE_INSTANCE);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setInstanceName(roleName);

        // 获取待移动的所有实例ID
        List<Integer> fromRoleInstanceIDs = new ArrayList<Integer>();
        // Flattens the instance ids of every source group into one list, keeping duplicates.
        for (MoveRoleInstanceGroup moveRoleInstanceGroup : request.getFromGroups()) {
            fromRoleInstanceIDs.addAll(moveRoleInstanceGroup.getRoleInstances());
        }
        // 从controller获取所有实例角色,对比填充后得到fromRoleInstances
        Collection<RoleInstance> allRoleInstances = controllerClient.getRoleInstances(clusterID, serviceName);
        // fromRoleInstances keeps matched instances in the order the controller returns them;
        // fromGroupMap maps each matched instance's own group id to that group's name.
        Collection<RoleInstance> fromRoleInstances = new ArrayList<RoleInstance>();
        Map<Integer, String> fromGroupMap = new HashMap<Integer, String>();
        // 查询目的组名
        String toGroupName = "";
        RoleInstanceGroup roleInstanceGroup = controllerClient.queryRoleInstanceGroupNameByID(clusterID, serviceName,
                roleName, request.getToGroupID());
        // Target group name follows the same rule as the other advices: used only when the
        // returned group's id equals the requested target id, else left empty.
        if (roleInstanceGroup != null && roleInstanceGroup.getId() == request.getToGroupID()) {
            toGroupName = roleInstanceGroup.getName();
        }
        for (RoleInstance roleInstance : allRoleInstances) {
            // Instance ids are strings; NumberUtils.toInt turns a non-numeric id into -1, which
            // matches only if -1 was requested. The map key below is the group the controller
            // reports for the instance, not the group id given in the request.
            if (fromRoleInstanceIDs.contains(NumberUtils.toInt(roleInstance.getId(), -1))) {
                fromRoleInstances.add(roleInstance);
                // A later instance from the same group overwrites the earlier entry for that id,
                // so each group id appears once.
                fromGroupMap.put(roleInstance.getInstanceGroup().getId(), roleInstance.getInstanceGroup().getName());
            }
        }
        // 得到源组名、实例名拼接串
        StringBuilder fromGroupNameListStr = new StringBuilder();
        for (MoveRoleInstanceGroup moveRoleInstanceGroup : request.getFromGroups()) {
            // The heading name is looked up by the request's group id; if no matched instance
            // reported that id, get returns null and StringBuilder writes the text null.
            fromGroupNameListStr.append(fromGroupMap.get(moveRoleInstanceGroup.getGroupID())).append(DETAIL_START);
            // Each segment lists only the matched instances that the request gives for the group
            // heading that segment.
            for (RoleInstance roleInstance : fromRoleInstances) {
                Node tNode = roleInstance.getNode();
                // Instances without a node are left out of the segment but were still added to
                // fromGroupMap above.
                if (tNode != null && moveRoleInstanceGroup.getRoleInstances().contains(NumberUtils.toInt(roleInstance.getId(), -1))) {
                    fromGroupNameListStr.append(roleInstance.getRoleName()).append(DETAIL_CONNECTIONS)
                            .append(tNode.getHostName()).append(DETAIL_SPLIT);
                }
            }
            // E.g. source groups 1 with instances 10 and 11 and 2 with instance 12, on hosts h1,
            // h2 and h3, role R and group names G1 and G2, give G1[R:h1;R:h2;];G2[R:h3;];.
            fromGroupNameListStr.append(DETAIL_END).append(DETAIL_SPLIT);
        }
        // 获取返回信息字段
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_MOVE_INSTANCE,
                new Object[] { serviceName, roleName, fromGroupNameListStr, toGroupName });
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_MOVE_INSTANCE,
                new Object[] { serviceName, roleName, fromGroupNameListStr, toGroupName });

        // Both outcomes are prepared in advance: the success detail is the key's text plus the
        // move detail, and the fail reason is the move-failure text plus the same detail.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailZh);
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", AUDIT_MOVE_INSTANCE_GROUP_FAILED) + detailEn);
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", AUDIT_MOVE_INSTANCE_GROUP_FAILED) + detailZh);
        // Recording happens only after all lookups and text building, so the stored entry already
        // contains the complete texts.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        Response response = (Response) retVal;

        // Unlike the other three advices, the outcome is applied by
        // updateOpertationLogByResponseId from the Response and the prepared request, not by
        // passing "0" or "1" here.
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);

        return retVal;
    }
}
