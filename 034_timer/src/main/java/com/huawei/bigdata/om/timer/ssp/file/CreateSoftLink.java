package com.huawei.bigdata.om.timer.ssp.file;

import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class CreateSoftLink {
    private static final Logger LOG = LoggerFactory.getLogger(CreateSoftLink.class);
    private static final int SCRIPT_EXECUTION_TIMEOUT = 900000;

    private String confDir = null;
    private String agentHome = System.getenv("NODE_AGENT_HOME");

    public CreateSoftLink(String confDir) {
        this.confDir = confDir;
    }

    /**
     * Create a soft link at the link string pointing to the target string and return its path.
     * Returns null if either string is empty, the link already exists or the target does not exist.
     */
    public Path createSoft(String linkString, String realString) throws IOException {
        if (StringUtils.isEmpty(linkString) || StringUtils.isEmpty(realString)) {
            LOG.warn("the source or the target is null.");

            return null;
        }
        LOG.info("the source is: " + linkString);
        LOG.info("the target is: " + realString);
        File newFile = new File(linkString);
        File files = new File(realString);

        if (!newFile.exists() && files.exists()) {
            Path newPath = newFile.toPath();
            Path targetPath = files.toPath();

            return Files.createSymbolicLink(newPath, targetPath);
        } else {
            LOG.warn("source file is existed or the target file is not existed.");

            return null;
        }
    }

    /**
     * Delete the given path if it exists.
     */
    public void deletePath(Path path) throws IOException {
        Files.deleteIfExists(path);
    }

    /**
     * If the link does not point to the target string, recreate it to point there
     * and run the cgroup setup script; otherwise nothing to do.
     */
    public void linkToTarget(String linkString, String targetString) throws IOException {
        File linkFile = new File(linkString);
        File targetFile = new File(targetString);

        if (linkFile.exists() && targetFile.exists()) {
            Path linkPath = linkFile.toPath();
            // Throws if the link path is not a symbolic link. exists() above follows links, so a
            // dangling link never reaches here.
            Path linktargetPath = Files.readSymbolicLink(linkPath);
            Path targetPath = targetFile.toPath();

            String commond = null;

            LOG.info("the sourcetarget is :" + linktargetPath);
            // Compares the stored link text, not resolved files, so a relative and an absolute
            // path to the same target still count as different and cause a rebuild.
            if (!targetPath.toString().equals(linktargetPath.toString())) {
                // The old link must go first, because createSoft returns null without creating
                // anything when the link path already exists.
                deletePath(linkPath);
                createSoft(linkString, targetString);
                if (StringUtils.isEmpty(agentHome)) {
                    // The fallback is kept in the field, so later calls on this instance reuse it.
                    agentHome = "/opt/huawei/Bigdata/nodeagent";
                    LOG.warn("AgentHome is null,use default value.");
                }
                commond = "sh " + agentHome + "/bin/set_cgroup.sh " + confDir;
                // The cgroup script runs only after the link was actually repointed.
                ShellUtil.getScriptResult(commond, SCRIPT_EXECUTION_TIMEOUT);
            }
        } else {
            LOG.warn("the source file or target file is not exist.");
        }
    }

    /**
     * Rename the source file to the target name within the same directory.
     */
    public void changeName(String sourceName, String targetName) {
        File file = new File(sourceName);
        String parentPath = file.getParent();

        File mm = new File(parentPath + "/" + targetName);
        // renameTo reports failure by returning false, never by throwing.
        if (file.renameTo(mm)) {
            LOG.info("Succeed to change resource.properties to default.");
        } else {
            LOG.info("Failed to change resource.properties to default.");
        }
    }
}
