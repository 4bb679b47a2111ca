/*
 * Keeps the patch catalog in memory, keyed by patch name, and answers lookups of components and
 * roles inside a named patch. init asks StackPatchsReader to parse the patch.xml files under
 * confRootPatch and rebuilds the catalog from the result. init(confPath) does the same from
 * another root for that one call. The init and lookup methods are synchronized on this object, so
 * a lookup never sees a catalog that init has only partly rebuilt.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.model.patch.Patch;
import com.huawei.bigdata.om.controller.model.patch.Patchs;
import com.huawei.bigdata.om.controller.model.patch.Role;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StackPatchDefinitions {
    private static final Logger LOG = LoggerFactory.getLogger(StackPatchDefinitions.class);

    @Autowired
    private StackPatchsReader stackPatchsReader;

    private ConcurrentHashMap<String, Patch> patchDefinations = new ConcurrentHashMap<String, Patch>();
    /**
     * Root read by init(). A value given to setConfRootPatch lasts only until the next
     * init(confPath), which always restores ROOT_PATH.
     */
    private String confRootPatch = PatchPackageUtil.ROOT_PATH;

    public void setConfRootPatch(String confRootPatch) {
        this.confRootPatch = confRootPatch;
    }

    public synchronized void init(String confPath) throws IOException {
        this.confRootPatch = confPath;
        try {
            init();
        } finally {
            // Resets in finally so that a failing load still leaves the default root for later
            // calls.
            this.confRootPatch = PatchPackageUtil.ROOT_PATH;
        }
    }

    public synchronized void init() throws IOException {
        Patchs patchs = stackPatchsReader.loadPatchConfigs(confRootPatch);
        // A null result or null list returns before the clear, so the previous catalog stays in
        // use.
        if (null == patchs) {
            LOG.warn("component patchs is empty.");
            return;
        }
        List<Patch> patchList = patchs.getPatchList();
        if (null == patchList) {
            LOG.warn("component patchList is empty.");
            return;
        }
        // Clear-then-fill means patches missing from the new scan disappear. When two patches
        // share a name, the last one in the list wins.
        patchDefinations.clear();
        for (Patch patch : patchList) {
            patchDefinations.put(patch.getName(), patch);
        }
    }

    public synchronized List<String> getComponentList(List<String> patchList) {
        List<String> componentStrList = new ArrayList<String>();
        // Null or empty input gives an empty list. Unknown patch names are skipped, and each known
        // patch adds its names into the same list in input order.
        if (CollectionUtils.isEmpty(patchList)) {
            return componentStrList;
        }
        for (String patchStr : patchList) {
            Patch patch = patchDefinations.get(patchStr);
            if (null == patch) {
                continue;
            }
            patch.fillComponentName(componentStrList);
        }
        return componentStrList;
    }

    public synchronized com.huawei.bigdata.om.controller.model.patch.Component findComponent(String patchStr,
            String componentName) {
        // Returns null when either argument is empty as judged by ValidateUtil, or when the patch
        // is not in the catalog.
        if (ValidateUtil.isEmpty(new String[]{patchStr, componentName})) {
            return null;
        }
        Patch patch = patchDefinations.get(patchStr);
        if (null == patch) {
            return null;
        }
        com.huawei.bigdata.om.controller.model.patch.Component component = patch.findComponent(componentName);
        return component;
    }

    public synchronized Role findRole(String patchStr, String componentName, String roleName) {
        if (ValidateUtil.isEmpty(new String[]{patchStr, componentName, roleName})) {
            return null;
        }
        Patch patch = patchDefinations.get(patchStr);
        if (null == patch) {
            return null;
        }
        return patch.findRole(componentName, roleName);
    }
}
