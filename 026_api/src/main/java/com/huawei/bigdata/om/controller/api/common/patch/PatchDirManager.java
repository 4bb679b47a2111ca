package com.huawei.bigdata.om.controller.api.common.patch;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One extracted patch folder: its name is the patch version, and it holds one subfolder per
 * module it patches (oms, agent, components, clients).
 */
public class PatchDirManager {
    private final File patchDir;

    private final Version version;

    public PatchDirManager(String path) throws FileNotFoundException {
        this(new File(path));
    }

    public PatchDirManager(File patchDir) throws FileNotFoundException {
        if (!patchDir.isDirectory()) {
            throw new FileNotFoundException("Patch directory does not exist: " + patchDir.getName());
        }
        this.patchDir = patchDir;
        this.version = new PatchVersoin(patchDir.getName());
    }

    public String getPatchName() {
        return patchDir.getName();
    }

    public Version getVersion() {
        return version;
    }

    public boolean moudleExist(MoudleType module) {
        return module != null && new File(patchDir, module.getFileName()).isDirectory();
    }
}
