package com.huawei.bigdata.distribution.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * Adds trusted rsa public keys to the authorized keys file
 * and syncs the ssh files to the standby oms.
 *
 */
@Component("rsaAuthorizedManager")
public class RSAAuthorizedManager {

    /**
     * Resolved once at class load from the controller.home system property.
     */
    private static final String CONTROLLER_KNOWNHOSTS =
            System.getProperty("controller.home") + "/etc/om/known_hosts";

    private static final String USE_HOME = "user.home";

    private static final String KEY_PATH = ".ssh";

    private static final String KEY_FILE =
            File.separator + KEY_PATH + File.separator + "authorized_keys";

    private List<String> needAddTrustPublicKeyList = new ArrayList<>();

    /*
     * add new key to trust public key. Avoid to update authorized keys many times. */
    public void addPublicKey(String publicKey) {
        // The same lock as updataAuthorizedFile, so no key is queued while the list is being
        // written and cleared.
        synchronized (this) {
            needAddTrustPublicKeyList.add(publicKey);
        }
    }

    /*
     * Append the pending trust keys to the authorized file and sync the ssh files.
     */
    public boolean updataAuthorizedFile() {
        // Lookups fall back to the system properties as defaults.
        Properties prop = new Properties(System.getProperties());
        String keyFilePath = prop.getProperty(USE_HOME) + KEY_FILE;
        synchronized (this) {
            // Add ssh key to authorize file.
            if (!HandleProperties.addLines(keyFilePath, needAddTrustPublicKeyList)) {
                return false;
            }
            // Cleared only once addLines succeeded, so a key that failed to write is kept for a
            // later call.
            needAddTrustPublicKeyList.clear();
            HaUtil.syncFile(prop.getProperty(USE_HOME)+"/.ssh/authorized_keys");
            HaUtil.syncFile(prop.getProperty(USE_HOME)+"/.ssh/id_rsa");
            HaUtil.syncFile(prop.getProperty(USE_HOME)+"/.ssh/id_rsa.pub");

            // Update known host.
            HaUtil.syncFile(CONTROLLER_KNOWNHOSTS);
        }

        // Sync failures are only logged inside the helpers.
        return true;

    }


}
