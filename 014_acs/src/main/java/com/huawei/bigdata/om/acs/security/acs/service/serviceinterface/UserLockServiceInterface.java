/*
 * Declares storage of per-user authentication failure records: add and update take a whole record,
 * while get and delete look one up by user name.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthFailedRecord;

public interface UserLockServiceInterface
{
    void addFailedRecord(AuthFailedRecord record);
    
    void deleteFailedRecord(String userName);
    
    void updateFailedRecord(AuthFailedRecord record);
    
    AuthFailedRecord getFailedRecord(String userName);
}
