/*
 * Reads an encrypted password from a properties file and returns it decrypted by CrypterUtil. The
 * password.property file under CONTROLLER_HOME is tried first, and the password.file under
 * NODE_AGENT_HOME is read only when the first does not exist. A missing file, a read failure or an
 * absent password key each ends in IllegalStateException.
 */
package com.huawei.bigdata.om.common.rpc;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.collections4.MapUtils;

public class SSLPasswordUtils {
    /**
     * Both directory paths are built once, when the class loads, from environment variables; later
     * changes to those variables in the process are not seen.
     */
    private static final String CERT_FILE_HOME = System.getenv("NODE_AGENT_HOME") + "/security/cert/subcert/certFile/";

    private static final String CONTROLLER_CERT_FILE_HOME = System.getenv("CONTROLLER_HOME") + "/security/cert/subcert/certFile/";

    public static String decryptSSLPassword() {
        Properties properties = new Properties();
        try {
            Path path = Paths.get(CONTROLLER_CERT_FILE_HOME +  "password.property");
            if (Files.exists(path)) {
                try (InputStream inputStream = Files.newInputStream(path)) {
                    properties.load(inputStream);
                }
            } else {
                path = Paths.get(CERT_FILE_HOME +  "password.file");
                if (!Files.exists(path)) {
                    throw new IllegalStateException("password.file not found");
                }
                try (InputStream inputStream = Files.newInputStream(path)) {
                    properties.load(inputStream);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("password.file not found");
        }
        // Only the absence of the key is checked here; whatever value is stored under it goes to
        // decrypt unchanged.
        if (!properties.containsKey("password")) {
            throw new IllegalStateException("password.file not contain password");
        }
        return CrypterUtil.decrypt(MapUtils.getString(properties, "password"));
    }
}
