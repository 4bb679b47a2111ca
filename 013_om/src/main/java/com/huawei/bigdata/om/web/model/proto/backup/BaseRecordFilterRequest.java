/*
 * Adds record filters shared by backup and recovery record queries: a start and end time, a
 * progress value and a task status. The constructor fixes the order: paging in the superclass,
 * then these filters, then the subclass's loadRequest, so loadRequest sees all of them already
 * set.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRecordFilterRequest extends BasePagedFilterRequest {
    private static final Logger LOG = LoggerFactory.getLogger(BaseRecordFilterRequest.class);
    /**
     * -1 marks a time or progress filter as not given.
     */
    protected long startTime = -1L;
    protected long endTime = -1L;
    protected float progress = -1;
    protected Task.TaskStatus status;


    public BaseRecordFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super(httpRequest);
        loadRecordFilter(httpRequest);
        loadRequest(httpRequest);
    }


    public abstract void loadRequest(final HttpServletRequest httpRequest) throws IllegalParameterException;


    protected void loadRecordFilter(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super.loadBasePagedField(httpRequest);
        this.startTime = parseRequestLong(httpRequest, "startTime", -1L, "Invalid start time.");
        this.endTime = parseRequestLong(httpRequest, "endTime", -1L, "Invalid end time.");
        this.progress = parseRequestFloat(httpRequest, "progress", -1, "RESID_OM_BACKUP_CONTROLLER_0082");

        String taskStatus = httpRequest.getParameter("status");

        // An absent status leaves the field null; a name that is not exactly a Task.TaskStatus
        // constant rejects the request with RESID_OM_BACKUP_CONTROLLER_0081.
        if (StringUtils.isNotEmpty(taskStatus)) {
            try {
                this.status = Task.TaskStatus.valueOf(taskStatus);
            } catch (IllegalArgumentException e) {
                LOG.error("status is invalid status is {}.", StringHelper.replaceBlank(taskStatus));
                throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0081");
            }
        }
    }

}
