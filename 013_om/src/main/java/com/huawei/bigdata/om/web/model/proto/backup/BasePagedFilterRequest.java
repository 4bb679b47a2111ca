/*
 * Base for filter requests built from HTTP query parameters: it reads limit, offset and order, and
 * offers parse helpers that subclasses use for their own numeric fields. Each helper returns the
 * default when a parameter is missing or empty and turns a malformed number into
 * IllegalParameterException carrying the caller's message key. Paging is loaded in the
 * constructor, so subclass constructors see these fields already set.
 */
package com.huawei.bigdata.om.web.model.proto.backup;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.OrderEnum;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasePagedFilterRequest {

    private static final Logger LOG = LoggerFactory.getLogger(BasePagedFilterRequest.class);
    /**
     * Empty until a subclass picks a sort column; the subclasses here replace it with a
     * whitelisted name or their own default.
     */
    protected String orderBy = "";
    protected OrderEnum order = OrderEnum.desc;
    protected int offset = 0;
    /**
     * Defaults used when a request omits limit or offset: first page of 10 rows.
     */
    protected int limit = 10;


    public BasePagedFilterRequest(final HttpServletRequest httpRequest) throws IllegalParameterException {
        loadBasePagedField(httpRequest);
    }

    public String getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(final String orderBy) {
        this.orderBy = orderBy;
    }

    public OrderEnum getOrder() {
        return this.order;
    }

    public void setOrder(final OrderEnum order) {
        this.order = order;
    }

    /**
     * isNotEmpty treats null and "" alike, so both yield defaultValue; text with spaces, decimals
     * or values past the int range, e.g. "3000000000", makes parseInt throw and surfaces as
     * errMsg.
     */
    public int parseRequestInt(final HttpServletRequest httpRequest, final String key, final int defaultValue, final String errMsg) throws IllegalParameterException {
        String limitStr = httpRequest.getParameter(key);
        int value = defaultValue;
        if (StringUtils.isNotEmpty(limitStr)) {
            try {
                value = Integer.parseInt(limitStr);
            } catch (NumberFormatException e) {
                LOG.error("limit is invalid, limit is {}.", StringHelper.replaceBlank(limitStr));
                throw new IllegalParameterException(errMsg);
            }
        }
        return value;
    }

    public long parseRequestLong(final HttpServletRequest httpRequest, final String key, final long defaultValue, final String errMsg) throws IllegalParameterException {
        String limitStr = httpRequest.getParameter(key);
        long value = defaultValue;
        if (StringUtils.isNotEmpty(limitStr)) {
            try {
                value = Long.parseLong(limitStr);
            } catch (NumberFormatException e) {
                LOG.error("limit is invalid, limit is {}.", StringHelper.replaceBlank(limitStr));
                throw new IllegalParameterException(errMsg);
            }
        }
        return value;
    }

    /**
     * Float.parseFloat accepts forms such as "1e2" or "NaN", so these pass as valid values.
     */
    public float parseRequestFloat(final HttpServletRequest httpRequest, final String key, final float defaultValue, final String errMsg) throws IllegalParameterException {
        String limitStr = httpRequest.getParameter(key);
        float value = defaultValue;
        if (StringUtils.isNotEmpty(limitStr)) {
            try {
                value = Float.parseFloat(limitStr);
            } catch (NumberFormatException e) {
                LOG.error("limit is invalid, limit is {}.", StringHelper.replaceBlank(limitStr));
                throw new IllegalParameterException(errMsg);
            }
        }
        return value;
    }

    protected void loadBasePagedField(final HttpServletRequest httpRequest) throws IllegalParameterException {
        this.limit = parseRequestInt(httpRequest, "limit", 10, "RESID_OM_BACKUP_CONTROLLER_0083");
        // Zero or negative limits are rejected after parsing, so limit=0 and limit=abc both end in
        // RESID_OM_BACKUP_CONTROLLER_0083.
        if (this.limit <= 0) {
            LOG.error("limit is invalid, limit is {}.", this.limit);
            throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0083");
        }

        this.offset = parseRequestInt(httpRequest, "offset", 0, "RESID_OM_BACKUP_CONTROLLER_0084");

        // offset=0 is valid and means the first row; only negatives are rejected.
        if (this.offset < 0) {
            LOG.error("offset is invalid, offset is {}.", this.offset);
            throw new IllegalParameterException("RESID_OM_BACKUP_CONTROLLER_0084");
        }

        String orderStr = httpRequest.getParameter("order");

        // Unlike limit and offset, a bad order never fails the request: valueOf is case-sensitive,
        // so any name that is not exactly an OrderEnum constant logs an error and falls back to
        // desc.
        if (StringUtils.isNotEmpty(orderStr)) {
            try {
                this.order = OrderEnum.valueOf(orderStr);
            } catch (IllegalArgumentException e) {
                LOG.error("order is invalid order is {}.", StringHelper.replaceBlank(orderStr));
                this.order = OrderEnum.desc;
            }
        }

    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
