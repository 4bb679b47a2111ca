/*
 * Gathers the default user names that component definitions declare and adds any that are new to
 * the acs.reserved.userlist property in a properties file under CONTROLLER_HOME.
 * dynamicUpdateAcsReservedList first fills the acsReservedList field from every stack's
 * components, then compares that list with the file and rewrites the file. Each name is cut at its
 * first "/" and kept once. New names are appended to the existing value, each prefixed by "@".
 */
package com.huawei.bigdata.om.controller.controllerupgrade;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.Users;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AcsReservedUserListUpdateManager {
    private static final Logger LOG = LoggerFactory.getLogger(AcsReservedUserListUpdateManager.class);
    /**
     * System.getenv gives null when CONTROLLER_HOME is unset, and string concatenation then turns
     * it into the text "null" at the start of the path.
     */
    private static final String ACS_CONFIG_PATH = System.getenv("CONTROLLER_HOME") + "/share/om/acs/config/";
    public static final String ACS_RESERVED_USERLIST_FILE = ACS_CONFIG_PATH + "acs_reserved_userlist.properties";
    public static final String ACS_RESERVED_USERLIST = "acs.reserved.userlist";
    /**
     * This list is never cleared, so names collected by earlier calls stay in it and are compared
     * with the file again on later calls.
     */
    private List<String> acsReservedList = new ArrayList<>();

    public void dynamicUpdateAcsReservedList(ConcurrentHashMap<String, Stack> compDefinitions) {
        obtainAllAcsReservedList(compDefinitions);
        acsConfigFileOperation();
    }

    private void obtainAllAcsReservedList(ConcurrentHashMap<String, Stack> compDefinitions) {
        Iterator it = compDefinitions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Stack stack = (Stack) entry.getValue();
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> componentList = stack.getComponent();
            for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : componentList) {
                //有defaultuser节点信息
                Defaultuser defaultUser = comp.getDefaultuser();
                // Components without a defaultuser section or without users are skipped.
                if (defaultUser == null) {
                    continue;
                }
                Users users = defaultUser.getUsers();
                if (users == null) {
                    continue;
                }
                for (User user : users.getUser()) {
                    String userName = user.getUserName();
                    if (StringUtils.isNotBlank(userName)) {
                        // Only the part before the first "/" is kept; for example, "svc/host"
                        // becomes "svc", and a name with no "/" is kept whole.
                        userName = StringUtils.substringBefore(userName, "/");
                        if (!acsReservedList.contains(userName)) {
                            acsReservedList.add(userName);
                        }
                    }
                }
            }
        }
    }

    private void acsConfigFileOperation() {
        try {
            Properties props = FileUtil.loadProperties(ACS_RESERVED_USERLIST_FILE);
            String userList = props.getProperty(ACS_RESERVED_USERLIST);
            List<String> oldAcsReservedList = new ArrayList<>();
            // The old value is split only when it contains "@"; a value with no "@" leaves the old
            // list empty, so every collected name counts as new. Splitting "@a@b" gives "", "a"
            // and "b".
            if (StringUtils.isNotBlank(userList) && userList.contains("@")) {
                oldAcsReservedList = Arrays.asList(userList.split("@"));
            }
            StringBuilder newAddAcsReserved = new StringBuilder();
            for (String principal : acsReservedList) {
                if (!oldAcsReservedList.contains(principal)) {
                    // For example, with an old value of "@a@b" and collected names a and c, only
                    // "@c" is built here, and the value written becomes "@a@b@c".
                    newAddAcsReserved.append("@").append(principal);
                }
            }
            // The file is rewritten only when at least one name is new.
            if (0 != newAddAcsReserved.length()) {
                props.put(ACS_RESERVED_USERLIST, StringUtils.defaultString(userList) + newAddAcsReserved);

                // PrintStream truncates the file, and Properties.store writes the comment line, a
                // timestamp line and then every property.
                try (PrintStream fw = new PrintStream(new File(ACS_RESERVED_USERLIST_FILE))) {
                    props.store(fw, "acs reserved userlist update");
                }
            }
        } catch (Exception e) {
            // Any failure in reading or writing is logged and swallowed, so the caller never sees
            // it.
            LOG.error("load " + ACS_RESERVED_USERLIST_FILE + " failed.", e);
        }
    }
}
