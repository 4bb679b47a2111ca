/*
 * Collects public keys to trust and, on request, appends them to the authorized_keys file in the
 * .ssh directory under the user.home property. It then passes that file, the RSA key files beside
 * it and the controller's known_hosts file to HaUtil.syncFile. Keys are held in memory until
 * updataAuthorizedFile writes them.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.HaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component(value = "rsaAuthorizedManager")
public class RSAAuthorizedManager {
    /**
     * Resolved once when the class loads, so later changes to controller.home are not seen.
     */
    private static final String CONTROLLER_KNOWNHOSTS =
            System.getProperty("controller.home") + "/etc/om/known_hosts";
    private static final String USE_HOME = "user.home";

    private static final String KEY_PATH = ".ssh";

    private static final String KEY_FILE = File.separator + KEY_PATH + File.separator + "authorized_keys";
    private List<String> needAddTrustPublicKeyList;

    {
        needAddTrustPublicKeyList = new ArrayList<>();
    }

    /**
     * Duplicate keys are not filtered, so a key added twice is written twice.
     */
    public void addPublicKey(String publicKey) {
        synchronized (this) {
            needAddTrustPublicKeyList.add(publicKey);
        }
    }

    public boolean updataAuthorizedFile() {
        // System properties serve as defaults of this Properties object, so getProperty falls
        // through to them. With user.home "/home/user" and a "/" separator, the key file is
        // "/home/user/.ssh/authorized_keys".
        Properties prop = new Properties(System.getProperties());
        String keyFilePath = prop.getProperty(USE_HOME) + KEY_FILE;
        // Appending, clearing and syncing share the lock used by addPublicKey, so a key added
        // concurrently cannot be cleared without being written. A failed write keeps the keys for a
        // later call and returns false.
        synchronized (this) {
            if (!com.huawei.bigdata.om.common.utils.HandleProperties.addLines(keyFilePath, needAddTrustPublicKeyList)) {
                return false;
            }
            needAddTrustPublicKeyList.clear();
            HaUtil.syncFile(prop.getProperty(USE_HOME) + "/.ssh/authorized_keys");
            HaUtil.syncFile(prop.getProperty(USE_HOME) + "/.ssh/id_rsa");
            HaUtil.syncFile(prop.getProperty(USE_HOME) + "/.ssh/id_rsa.pub");
            HaUtil.syncFile(CONTROLLER_KNOWNHOSTS);
        }
        return true;
    }
}
