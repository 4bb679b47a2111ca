/*
 * Command-line tool that re-encrypts password values in every configurations.xml under a
 * directory, moving them from one key to another. main takes the directory, the old key and the
 * new key, and stores both keys in static fields that setPwdProperty reads. It parses each file
 * into Configurations and walks each component's configs, then each role's environment properties
 * and configs. Each value typed pwd is decrypted with the old key and encrypted with the new one,
 * and a file is written back only when all its values succeed.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.model.stack.config.Component;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Configurations;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.config.Role;
import com.huawei.bigdata.om.controller.model.stack.config.Value;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplaceRandonKeyConfigUpdateUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ReplaceRandonKeyConfigUpdateUtil.class);
    private static final String CONFIG_FILE = "configurations.xml";
    private static String oldRandKey;
    private static String newRandonKey;

    public static void main(String[] args) {
        // The first three arguments are read by position; fewer than three throw
        // ArrayIndexOutOfBoundsException.
        String dirPath = args[0];
        oldRandKey = args[1];
        newRandonKey = args[2];
        // TrueFileFilter as the directory filter descends into every subdirectory, and only files
        // named exactly configurations.xml are kept.
        Collection<File> confFileList = FileUtils.listFiles(new File(dirPath),
                FileFilterUtils.nameFileFilter(CONFIG_FILE), TrueFileFilter.INSTANCE);
        if (confFileList.isEmpty()) {
            LOG.error("Stack {} does not contain component configuration.", (new File(dirPath)).getName());
            return;
        }
        for (File confItem : confFileList) {
            try {
                Configurations tempConfigs = (Configurations) XMLUtils
                        .xmlToObject(FileUtil.getCanonicalPath(confItem), Configurations.class);
                for (Component component : tempConfigs.getComponent()) {
                    // A failed value ends the whole run, not just this file. The current file is
                    // not written and later files are not visited, while files already processed
                    // stay rewritten.
                    if (!setPwdConfig(component.getConfig())) {
                        LOG.error("Component {} configuration update failed!", FileUtil.getCanonicalPath(confItem));
                        return;
                    }
                    List<Role> roleList = component.getRole();
                    for (Role role : roleList) {
                        if (!setPwdProperty(role.getEnv().getProperty())) {
                            LOG.error("Role {} configuration update failed!", role.getName());
                            return;
                        }
                        if (!setPwdConfig(role.getConfig())) {
                            LOG.error("Role {} configuration update failed!", role.getName());
                            return;
                        }
                    }
                }
                XMLUtils.objectToXml(tempConfigs, FileUtil.getCanonicalPath(confItem));
            } catch (Exception e) {
                LOG.error("Component {} configuration is invalid!", FileUtil.getCanonicalPath(confItem), e);
            }
        }
    }

    private static boolean setPwdConfig(List<Config> configList) {
        for (Config config : configList) {
            if (!(setPwdProperty(config.getProperty()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean setPwdProperty(List<Property> propertyList) {
        for (Property property : propertyList) {
            List<Value> valueList = property.getValues();
            for (Value value : valueList) {
                // The type is checked for null first so that equals cannot throw; values
                // containing a percent sign are left unchanged.
                if (!ValidateUtil.isNull(new Object[]{value.getvType()}) && value.getvType().equals("pwd")
                        && !value.getValue().contains("%")) {
                    String tmpKey = org.wcc.framework.util.encrypt.PasswordUtil.decryptByEcyptKey(value.getValue(),
                            oldRandKey);
                    // An empty decryption result counts as failure and stops the walk at once.
                    // Values changed before it stay changed only in memory, since main returns
                    // before writing.
                    if (!StringUtils.isEmpty(tmpKey)) {
                        String tmpValue = org.wcc.framework.util.encrypt.PasswordUtil.encryptByEcyptKey(tmpKey,
                                newRandonKey);
                        value.setValue(tmpValue);
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
