/*
 * Pairs an audit log request and its index with a callback that supplies the operation result when
 * read.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AsyncAuditLog {

    @FunctionalInterface
    public interface IAuditLogResult {
        AuditOperaResultEnum getAuditOperaResult();
    }

    private String indexNum;

    private AuditLogDataRequest auditLogDataRequest;

    private IAuditLogResult iAuditLogResult;

    /**
     * Asks the callback anew on each call; a null callback fails here.
     */
    public AuditOperaResultEnum getAuditOperaResult() {
        return iAuditLogResult.getAuditOperaResult();
    }

}
