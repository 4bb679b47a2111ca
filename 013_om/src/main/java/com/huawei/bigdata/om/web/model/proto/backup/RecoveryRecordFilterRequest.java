/*
 * Parses recovery record queries, taking paging, time, progress and status filters from its base
 * classes and adding only the sort column.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryRecordFilterRequest extends BaseRecordFilterRequest {
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryRecordFilterRequest.class);


    public RecoveryRecordFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        super(httpRequest);
    }

    @Override
    public void loadRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        String orderBy = httpRequest.getParameter("orderBy");

        // An orderBy outside Constants.RECOVERY_RECORD_ORDERBY, or none at all, is not an error:
        // it logs a warning and sorts by startTime, so a misspelled column name quietly changes
        // the sort.
        if (StringUtils.isNotEmpty(orderBy) && Constants.RECOVERY_RECORD_ORDERBY.contains(orderBy)) {
            this.orderBy = orderBy;
        } else {
            LOG.warn("orderBy para is invalid, orderBy is {}.", StringHelper.replaceBlank(orderBy));
            this.orderBy = "startTime";
        }
    }
}
