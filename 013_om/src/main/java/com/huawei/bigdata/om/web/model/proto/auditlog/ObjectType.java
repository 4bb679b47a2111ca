package com.huawei.bigdata.om.web.model.proto.auditlog;

import java.util.ArrayList;
import java.util.List;

import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;

/**
 * The operation names the audit log search offers; initByDefault fills in every operation the
 * console records.
 */
public class ObjectType
{
    private List<String> objectTypes = new ArrayList<>();

    /**
     * Fills in every operation name the console records, in name order.
     */
    public void initByDefault()
    {
        objectTypes = new ArrayList<>(AuditLogConstant.TYPE_DESC_MAP.keySet());
        objectTypes.sort(null);
    }

    public List<String> getObjectTypes()
    {
        return objectTypes;
    }

    public void setObjectTypes(List<String> objectTypes)
    {
        this.objectTypes = objectTypes;
    }
}
