/*
 * Holds release details of the running system, injected by Spring from the version, JAVA_VERSION,
 * SECURITY_VERSION and NAME placeholders. Lombok @Data generates the accessors.
 */
package com.huawei.bigdata.om.controller.model.reader;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component
public class ReleaseReader {

    /**
     * 系统版本
     */
    @Value("${version}")
    private String version;
    /**
     * java版本
     */
    @Value("${JAVA_VERSION}")
    private String javaVersion;
    /**
     * OM 安全版本
     */
    @Value("${SECURITY_VERSION}")
    private String securityVersion;
    /**
     * 版本名称
     */
    @Value("${NAME}")
    private String packName;
}
