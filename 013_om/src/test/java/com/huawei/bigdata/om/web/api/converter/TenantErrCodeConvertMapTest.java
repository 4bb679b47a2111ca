/*
 * Checks both lookups of the tenant error code map. A known inner return code maps to its v2 code,
 * and that code maps to its message key. An unmapped inner code and an unmapped v2 code both fall
 * back to the internal error entries.
 */
package com.huawei.bigdata.om.web.api.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.ReturnCode;
import com.huawei.bigdata.om.web.api.consts.TenantErrorConsts;

class TenantErrCodeConvertMapTest
{
    @Test
    void tenantServiceCodesBecomeV2CodesWithTheirMessageKeys()
    {
        String code = TenantErrCodeConvertMap.getErrCodeByInnerCode(ReturnCode.ERR_INVALID_REQUEST);
        assertEquals(TenantErrorConsts.ERR_CODE_INVALID_REQUEST, code);
        assertEquals(TenantErrorConsts.ERR_DESC_INVALID_REQUEST, TenantErrCodeConvertMap.getDescByErrCode(code));
    }

    @Test
    void unknownCodesBecomeTheInternalError()
    {
        // Both lookups have a fallback, so neither returns null for a code it does not know.
        assertEquals(TenantErrorConsts.ERR_CODE_INTERNAL_ERROR, TenantErrCodeConvertMap.getErrCodeByInnerCode(-123456));
        assertEquals(TenantErrorConsts.ERR_DESC_INTERNAL_ERROR, TenantErrCodeConvertMap.getDescByErrCode("99-9999999"));
    }
}
