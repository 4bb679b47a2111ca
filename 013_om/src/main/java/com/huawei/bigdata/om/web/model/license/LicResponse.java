/*
 * Wraps one LicFileInfo for a response; Lombok's @Data supplies the accessors and value methods.
 */
package com.huawei.bigdata.om.web.model.license;

import lombok.Data;

@Data
public class LicResponse {
    private LicFileInfo licFileInfo;
}
