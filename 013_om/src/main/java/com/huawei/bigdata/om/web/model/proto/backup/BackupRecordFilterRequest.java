/*
 * Parses backup record queries: the base classes read paging, time, progress and status, then
 * loadRequest adds the backup type and the sort column. An invalid backupType rejects the whole
 * request, while an unknown or missing orderBy only logs a warning and falls back to startTime.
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

public class BackupRecordFilterRequest extends BaseRecordFilterRequest {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecordFilterRequest.class);
    private BackupTask.BackupType backupType = BackupTask.BackupType.MANUAL;

    public BackupRecordFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super(httpRequest);
    }

    @Override
    public void loadRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        String backupTypeStr = httpRequest.getParameter("backupType");
        if (StringUtils.isNotEmpty(backupTypeStr)) {
            try {
                // valueOf matches constant names exactly and case-sensitively, so a lowercase
                // spelling throws and becomes RESID_OM_BACKUP_CONTROLLER_0006.
                this.backupType = BackupTask.BackupType.valueOf(backupTypeStr);
            } catch (IllegalArgumentException e) {
                LOG.error("backupType is invalid backupType is {}.", StringHelper.replaceBlank(backupTypeStr));
                throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0006");
            }
        }

        String orderBy = httpRequest.getParameter("orderBy");

        // Only columns listed in Constants.BACKUP_RECORD_ORDERBY are accepted, keeping the sort
        // key to a known set.
        if (StringUtils.isNotEmpty(orderBy) && Constants.BACKUP_RECORD_ORDERBY.contains(orderBy)) {
            this.orderBy = orderBy;
        } else {
            LOG.warn("orderBy para is invalid, orderBy is {}.", StringHelper.replaceBlank(orderBy));
            this.orderBy = "startTime";
        }



    }

}
