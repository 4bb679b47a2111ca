/*
 * Builds the filter for recovery task queries from an HTTP request, passing the request to the
 * parent constructor and overriding loadRequest to settle the sort column. An orderBy value is
 * kept only when it is non-empty and appears in the allowed recovery summary columns; otherwise a
 * warning is logged and createTime is used.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryTaskFilterRequest extends BaseTaskFilterRequest {
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryTaskFilterRequest.class);

    public RecoveryTaskFilterRequest(HttpServletRequest request) throws IllegalParameterException {
        super(request);
    }

    @Override
    public void loadRequest(HttpServletRequest request) throws IllegalParameterException {
        String orderBy = request.getParameter("orderBy");
        // isNotEmpty rejects both null and "" before the membership test, so a missing parameter
        // or an unknown one such as orderBy=foo falls back to createTime.
        if (StringUtils.isNotEmpty(orderBy) && Constants.RECOVERY_SUMARY_ORDERBY.contains(orderBy)) {
            this.orderBy = orderBy;
        } else {
            LOG.warn("orderBy para is invalid, orderBy is {}.", StringHelper.replaceBlank(orderBy));
            this.orderBy = "createTime";
        }
    }

}
