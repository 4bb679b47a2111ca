/*
 * Parses backup task summary queries on top of the shared paging and task filters. Its loadRequest
 * runs from the BaseTaskFilterRequest constructor, after paging and task filters are set, and
 * fills the backup type, the period and the sort column. Bad backupType or period values raise
 * IllegalParameterException; a bad orderBy falls back to createTime.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupTaskFilterRequest extends BaseTaskFilterRequest {

    private static final Logger LOG = LoggerFactory.getLogger(BaseTaskFilterRequest.class);
    // Set in loadRequest, which runs inside the super constructor; an initializer here would overwrite it.
    private BackupTask.BackupType backupType;
    /**
     * Set from the period parameter; -1 when the parameter is absent or empty.
     */
    private long period;

    public BackupTaskFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super(httpRequest);
    }

    @Override
    public void loadRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        String backType = httpRequest.getParameter("backupType");
        // MANUAL is the default whenever backupType is absent or empty; a present but unknown name
        // throws instead.
        this.backupType = BackupTask.BackupType.MANUAL;
        if (StringUtils.isNotEmpty(backType)) {
            try {
                this.backupType = BackupTask.BackupType.valueOf(backType);
            } catch (IllegalArgumentException e) {
                LOG.error("backupType is invalid backupType is {}.", StringHelper.replaceBlank(backType));
                throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0006");
            }
        }
        // A non-numeric period, e.g. "7d", fails Long.parseLong and is reported as
        // RESID_OM_BACKUP_CONTROLLER_0009.
        this.period = parseRequestLong(httpRequest, "period", -1L, "RESID_OM_BACKUP_CONTROLLER_0009");

        String orderBy = httpRequest.getParameter("orderBy");
        // Sort columns are limited to Constants.BACKUP_SUMARY_ORDERBY.
        if (StringUtils.isNotEmpty(orderBy) && Constants.BACKUP_SUMARY_ORDERBY.contains(orderBy)) {
            this.orderBy = orderBy;
        } else {
            LOG.warn("orderBy para is invalid, orderBy is {}.", StringHelper.replaceBlank(orderBy));
            this.orderBy = "createTime";
        }
    }

    public BackupTask.BackupType getBackupType() {
        return this.backupType;
    }

    public void setBackupType(BackupTask.BackupType backupType) {
        this.backupType = backupType;
    }

    public long getPeriod() {
        return this.period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }
}
