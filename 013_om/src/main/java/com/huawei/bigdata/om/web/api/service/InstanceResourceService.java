/*
 * Turns the current HTTP request's query parameters into an InstanceQueryCondition for listing
 * role instances, and maps failed controller responses for instance-group and config-file
 * operations to API exceptions. buildInstanceQueryCondition reads the request exposed by
 * APIContextUtil, hands the filter fields to buildInstanceFilterCondition and the paging fields to
 * buildPageCondition, so it is meant to be called while a request is being served. The check
 * methods return normally when nothing failed and otherwise throw an exception whose code is
 * chosen by the controller's error info.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.model.InstanceFilterCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;
import com.huawei.bigdata.om.web.api.converter.InstanceConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFile;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("instanceResourceService")
public class InstanceResourceService extends ConfigurationResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(InstanceResourceService.class);

    // the number of record per page
    private static final int DEFAULT_PAGE_LIMIT = 10;
    /**
     * Offset used when the offset parameter is missing or not an integer; together with the
     * default limit of 10, a request that sends neither gets the first ten records.
     */
    private static final int DEFAULT_PAGE_OFFSET = 0;

    /**
     * Error info the controller returns for bad arguments; the add and update checks compare
     * against it with StringUtils.equals, which treats a null error info as no match rather than
     * failing.
     */
    private static final String INVALID_ARGUMENTS = "RESID_OM_COMMON_0001";
    // the response strings that the instanceGroup name is already existed
    private static final String REPEAT_INSTANCE_GROUP_NAME = "RESID_OM_ROLEINSTANCE_GROUP_0005";
    // the response strings that the instanceGroup's child instance list is not empty
    private static final String CHILD_INSTANCE_LIST_NOT_EMPTY = "RESID_OM_ROLEINSTANCE_GROUP_0014";

    /**
     * Each text parameter is trimmed and applied only when non-empty, so a blank order_by or order
     * leaves the condition's own default in place.
     */
    public InstanceQueryCondition buildInstanceQueryCondition() {
        InstanceQueryCondition queryCondition = new InstanceQueryCondition();

        // generate the filter condition of instance query
        InstanceFilterCondition filterCondition = buildInstanceFilterCondition();
        queryCondition.setInstanceFilterCondition(filterCondition);

        String orderBy = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order_by"));
        if (StringUtils.isNotEmpty(orderBy)) {
            queryCondition.setOrderBy(orderBy);
        }

        String order = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order"));
        // The value must match an OrderEnum constant name exactly, case included; any other value
        // keeps the condition's default order.
        if (EnumUtils.isValidEnum(InstanceQueryCondition.OrderEnum.class, order)) {
            queryCondition.setOrder(InstanceQueryCondition.OrderEnum.valueOf(order));
        }

        // if no_page is set and not "false", the limit and the offset are set to zero to query all the data
        String nopage = APIContextUtil.getHttpServletRequest().getParameter("no_page");
        if (StringUtils.isEmpty(nopage) || nopage.equals("false")) {
            buildPageCondition(queryCondition);
        } else {
            queryCondition.setLimit(0);
            queryCondition.setOffset(0);
        }

        return queryCondition;
    }

    /**
     * NumberUtils.toInt returns the default on null or unparsable text, so limit=abc yields 10 and
     * a missing offset yields 0; parsed values are not range-checked, so limit=-5 is stored as -5.
     */
    private void buildPageCondition(InstanceQueryCondition queryCondition) {
        // the number of record per page
        int limt = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), DEFAULT_PAGE_LIMIT);
        queryCondition.setLimit(limt);

        // the page offset
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), DEFAULT_PAGE_OFFSET);
        queryCondition.setOffset(offset);
    }

    /**
     * String filters are trimmed and set only when non-empty, so an absent filter keeps the
     * condition's default, while the six numeric bounds are set on every call.
     */
    private InstanceFilterCondition buildInstanceFilterCondition() {
        InstanceFilterCondition filterCondition = new InstanceFilterCondition();

        String roleName = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("role_name"));
        if (StringUtils.isNotEmpty(roleName)) {
            filterCondition.setRoleName(roleName);
        }

        // The parameter name mixes underscore and camel case, and getParameter matches it exactly,
        // so clients must send instance_groupName in that form.
        String instanceGroupName = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("instance_groupName"));
        if (StringUtils.isNotEmpty(instanceGroupName)) {
            filterCondition.setInstanceGroupName(instanceGroupName);
        }

        String hostname = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("hostname"));
        if (StringUtils.isNotEmpty(hostname)) {
            filterCondition.setHostname(hostname);
        }

        String ip = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("ip"));
        if (StringUtils.isNotEmpty(ip)) {
            filterCondition.setIp(ip);
        }

        String businessIp = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("business_ip"));
        if (StringUtils.isNotEmpty(businessIp)) {
            filterCondition.setBusinessIp(businessIp);
        }

        String rack = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("rack"));
        if (StringUtils.isNotEmpty(rack)) {
            filterCondition.setRack(rack);
        }

        String runningStatus = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("running_status"));
        if (StringUtils.isNotEmpty(runningStatus)) {
            filterCondition.setRunningStatus(runningStatus);
        }

        String configStatus = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("config_status"));
        if (StringUtils.isNotEmpty(configStatus)) {
            filterCondition.setConfigStatus(configStatus);
        }

        String az = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("az"));
        if (StringUtils.isNotEmpty(az)) {
            filterCondition.setAz(az);
        }

        // A missing or non-numeric bound falls back to the extreme value of the type, so
        // cpu_core_lower=abc becomes Integer.MIN_VALUE and a missing cpu_core_upper becomes
        // Integer.MAX_VALUE.
        int cpuCoreLower = NumberUtils
                .toInt(APIContextUtil.getHttpServletRequest().getParameter("cpu_core_lower"), Integer.MIN_VALUE);
        filterCondition.setCpuCoreLower(cpuCoreLower);

        int cpuCoreUpper = NumberUtils
                .toInt(APIContextUtil.getHttpServletRequest().getParameter("cpu_core_upper"), Integer.MAX_VALUE);
        filterCondition.setCpuCoreUpper(cpuCoreUpper);

        // The lower default is -Double.MAX_VALUE rather than Double.MIN_VALUE, because
        // Double.MIN_VALUE is the smallest positive double, not the most negative one.
        double diskLower = NumberUtils
                .toDouble(APIContextUtil.getHttpServletRequest().getParameter("disk_lower"), -Double.MAX_VALUE);
        filterCondition.setDiskLower(diskLower);

        double diskUpper = NumberUtils
                .toDouble(APIContextUtil.getHttpServletRequest().getParameter("disk_upper"), Double.MAX_VALUE);
        filterCondition.setDiskUpper(diskUpper);

        double memLower = NumberUtils
                .toDouble(APIContextUtil.getHttpServletRequest().getParameter("mem_lower"), -Double.MAX_VALUE);
        filterCondition.setMemLower(memLower);

        double memUpper = NumberUtils
                .toDouble(APIContextUtil.getHttpServletRequest().getParameter("mem_upper"), Double.MAX_VALUE);
        filterCondition.setMemUpper(memUpper);
        return filterCondition;
    }

    /**
     * Returns silently for any status other than FAILED; on failure, bad arguments or a duplicate
     * group name raise InvalidParameterException, and anything else, including a null error info,
     * raises InternalServerException.
     */
    public void checkAddGroupResponse(Response response) {
        if (response.getStatus() == State.FAILED) {
            if (StringUtils.equals(response.getErrorInfo(), INVALID_ARGUMENTS)) {
                LOG.error("Invalid parameter.");
                throw new InvalidParameterException("05-4000018", "RESID_OM_API_INSTANCEGROUP_0018");
            } else if (StringUtils.equals(response.getErrorInfo(), REPEAT_INSTANCE_GROUP_NAME)) {
                LOG.error("Requested instance group name already exists.");
                throw new InvalidParameterException("05-4000019", "RESID_OM_API_INSTANCEGROUP_0019");
            } else {
                LOG.error("Failed to create the instance group.");
                throw new InternalServerException("05-5000009", "RESID_OM_API_INSTANCEGROUP_0031");
            }
        }
    }

    /**
     * Uses the same mapping as checkAddGroupResponse and differs only in log text and the
     * internal-error codes, so keep the two in step when adding a case.
     */
    public void checkUpdateGroupResponse(Response response) {
        if (response.getStatus() == State.FAILED) {
            if (StringUtils.equals(response.getErrorInfo(), INVALID_ARGUMENTS)) {
                LOG.error("Invalid parameter.");
                throw new InvalidParameterException("05-4000018", "RESID_OM_API_INSTANCEGROUP_0018");
            } else if (StringUtils.equals(response.getErrorInfo(), REPEAT_INSTANCE_GROUP_NAME)) {
                LOG.error("The instance group name already exists.");
                throw new InvalidParameterException("05-4000019", "RESID_OM_API_INSTANCEGROUP_0019");
            } else {
                LOG.error("Failed to update the instance group.");
                throw new InternalServerException("05-5000010", "RESID_OM_API_INSTANCEGROUP_0032");
            }
        }
    }

    /**
     * Only a non-empty child instance list is reported as an invalid parameter; every other
     * failure, bad arguments included, becomes an internal error.
     */
    public void checkRemoveGroupResponse(Response response) {
        if (response.getStatus() == State.FAILED) {
            if (StringUtils.equals(response.getErrorInfo(), CHILD_INSTANCE_LIST_NOT_EMPTY)) {
                LOG.error("The instanceGroup's child instance list is not empty, not allowed to delete.");
                throw new InvalidParameterException("05-4000020", "RESID_OM_API_INSTANCEGROUP_0020");
            } else {
                LOG.error("Failed to remove the instance group.");
                throw new InternalServerException("05-5000011", "RESID_OM_API_INSTANCEGROUP_0033");
            }
        }
    }

    /**
     * Checks run in order: a null file is an internal error, then the content values
     * NOT-FOUND-NAME and NOT-SUPPORT-SHOW map to not-found and invalid-parameter errors, and only
     * content matching neither is converted to an APIConfigFile.
     */
    public APIConfigFile checkConfigFileResponse(ConfigFile configFile) {
        if (configFile == null) {
            throw new InternalServerException("04-5000017", "RESID_OM_API_INSTANCE_0060");
        }

        if (StringUtils.equals(configFile.getContent(), "NOT-FOUND-NAME")) {
            throw new ResourceNotFoundException("04_4040005", "RESID_OM_API_INSTANCE_0061");
        }

        if (StringUtils.equals(configFile.getContent(), "NOT-SUPPORT-SHOW")) {
            throw new InvalidParameterException("04-4000043", "RESID_OM_API_INSTANCE_0062");
        }
        return InstanceConverter.convert2APIConfigFile(configFile);
    }
}
