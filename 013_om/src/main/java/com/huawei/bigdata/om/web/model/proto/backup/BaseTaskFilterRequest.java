/*
 * Shared base for task list queries: after paging, it reads creation time, cluster name, task
 * name, status and progress from the request, then hands over to the subclass's loadRequest. Name
 * fields are checked against WebUtils and BackupRecoveryUtils rules before they are stored, and
 * any failure becomes IllegalParameterException with a resource ID message. Numeric filters
 * default to -1 and status to null when their parameter is missing.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.util.WebUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTaskFilterRequest extends BasePagedFilterRequest  {
    private static final Logger LOG = LoggerFactory.getLogger(BaseTaskFilterRequest.class);
    /**
     * -1 means no creation time filter was given.
     */
    protected long createTime = -1L;

    protected String clusterName = "";
    protected String taskName = "";
    protected Task.TaskStatus status;
    protected float progress = -1;


    /**
     * Paging comes first, then the shared task filters, then the subclass loadRequest.
     */
    public BaseTaskFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super(httpRequest);
        loadTaskFilter(httpRequest);
        loadRequest(httpRequest);
    }

    public abstract void loadRequest(final HttpServletRequest httpRequest) throws IllegalParameterException;

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Task.TaskStatus getStatus() {
        return this.status;
    }

    public void setStatus(Task.TaskStatus status) {
        this.status = status;
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    protected void loadTaskFilter(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super.loadBasePagedField(httpRequest);
        this.createTime = parseRequestLong(httpRequest, "createTime", -1L, "RESID_OM_BACKUP_CONTROLLER_0079");

        String clusterNameStr = httpRequest.getParameter("clusterName");
        // Only a non-empty name is validated; failing WebUtils.checkClusterName rejects the
        // request with RESID_OM_BACKUP_CONTROLLER_0080.
        if (StringUtils.isNotEmpty(clusterNameStr) && !WebUtils.checkClusterName(clusterNameStr)) {
            LOG.error("cluster name is invalid, name is {}.", StringHelper.replaceBlank(clusterNameStr));
            throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0080");
        }

        // Assigned even when absent, so a missing clusterName parameter leaves null here rather
        // than the empty-string default.
        this.clusterName = clusterNameStr;


        String taskNameStr = httpRequest.getParameter("taskName");
        // Same pattern as the cluster name: invalid names fail with
        // RESID_OM_BACKUP_CONTROLLER_0008 without a log line, and a missing parameter stores null.
        if (StringUtils.isNotEmpty(taskNameStr) && !BackupRecoveryUtils.isValidTaskName(taskNameStr)) {
            throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0008");
        }
        this.taskName = taskNameStr;

        String statusStr = httpRequest.getParameter("status");
        // Status is optional; a name that does not match a Task.TaskStatus constant exactly,
        // including case, is rejected with RESID_OM_BACKUP_CONTROLLER_0081.
        if (StringUtils.isNotEmpty(statusStr)) {
            try {
                this.status = Task.TaskStatus.valueOf(statusStr);
            } catch (IllegalArgumentException e) {
                LOG.error("status is invalid status is {}.", StringHelper.replaceBlank(statusStr));
                throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0081");
            }
        }


        // Progress is parsed as a float, so "50" and "50.5" both pass; a missing value keeps -1.
        this.progress = parseRequestFloat(httpRequest, "progress", -1, "RESID_OM_BACKUP_CONTROLLER_0082");

    }

    public String getClusterName() {
        return this.clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

}
