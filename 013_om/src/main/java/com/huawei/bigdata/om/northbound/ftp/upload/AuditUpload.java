/*
 * Points the shared upload logic at the audit store directory. Its settings come from
 * audit_collect_upload.properties under the local config root.
 */
package com.huawei.bigdata.om.northbound.ftp.upload;

import com.huawei.bigdata.om.northbound.ftp.CollectionUploadConstants;

public class AuditUpload extends UploadInfo {

    @Override
    public String getStoreDir() {
        return CollectionUploadConstants.AUDIT_STORE_DIR;
    }

    @Override
    public String getUploadConfigDir() {
        return CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "audit_collect_upload.properties";
    }
}
