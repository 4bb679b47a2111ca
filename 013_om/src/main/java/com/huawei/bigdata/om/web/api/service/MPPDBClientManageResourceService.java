/*
 * Builds an MPPDB client query condition from the current HTTP request's query parameters.
 * buildMPPDBClientManageQueryCondition creates an empty condition, then fills in the optional
 * cn_hostname and low_version filters, then the limit and offset paging values. Each value is read
 * separately from the request that APIContextUtil returns.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;

@Service("mppdbClientManagerResourceService")
public class MPPDBClientManageResourceService {
    private static final String REST_API_MPPDB_CLIENT_CN_HOSTNAME = "cn_hostname";

    private static final String REST_API_MPPDB_CLIENT_LOW_VERSION = "low_version";

    private static final String REST_API_MPPDB_CLIENT_LIMIT = "limit";

    private static final String REST_API_MPPDB_CLIENT_OFFSET = "offset";

    public MPPDBClientQueryCondition buildMPPDBClientManageQueryCondition() {
        MPPDBClientQueryCondition mppdbClientQueryCondition = new MPPDBClientQueryCondition();
        buildFilterCondition(mppdbClientQueryCondition);
        buildPageCondition(mppdbClientQueryCondition);
        return mppdbClientQueryCondition;
    }

    private void buildFilterCondition(MPPDBClientQueryCondition mppdbClientQueryCondition) {
        String cnHostName = APIContextUtil.getHttpServletRequest().getParameter(REST_API_MPPDB_CLIENT_CN_HOSTNAME);
        // trimToNull gives null for a missing, empty or whitespace-only value, so such filters
        // stay unset. The untrimmed value is the one stored: " host1 " keeps its spaces.
        if (StringUtils.trimToNull(cnHostName) != null) {
            mppdbClientQueryCondition.setCnHostname(cnHostName);
        }

        String lowVersion = APIContextUtil.getHttpServletRequest().getParameter(REST_API_MPPDB_CLIENT_LOW_VERSION);
        if (StringUtils.trimToNull(lowVersion) != null) {
            mppdbClientQueryCondition.setLowVersion(lowVersion);
        }
    }

    private void buildPageCondition(MPPDBClientQueryCondition mppdbClientQueryCondition) {
        // toInt falls back to 10 when the parameter is absent or not an integer ("abc" gives 10,
        // "20" gives 20). No range check is applied, so "-5" is set as -5.
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(REST_API_MPPDB_CLIENT_LIMIT),
                10);
        mppdbClientQueryCondition.setLimit(limit);
        // Offset follows the same parsing with a default of 0, so a missing or malformed value
        // starts from the first record.
        int offset =
                NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter(REST_API_MPPDB_CLIENT_OFFSET), 0);
        mppdbClientQueryCondition.setOffset(offset);
    }
}
