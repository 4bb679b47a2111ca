/*
 * Runs archive extraction and compression through shell commands whose argument arrays come from
 * subclasses, so each concrete handler picks the tool and flags while this base class handles
 * directory setup, execution and cleanup. Both public methods follow the same path: check
 * arguments, create the target directory if absent, build the command, run it through ShellUtil,
 * and on failure delete the target directory recursively before throwing OperationFailedException.
 * The class holds no instance state.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BundleHandler {

    private static final Logger LOG = LoggerFactory.getLogger(BundleHandler.class);
    /**
     * Built once at class load by joining the CONTROLLER_HOME environment value with the launcher
     * script path; this class never reads it, so it serves subclasses building commands.
     */
    protected static final String SCRIPT_LANUCHER = System.getenv(PatchConstants.CONTROLLER_HOME) + PatchConstants.LAUNCH_SCRIPT;

    /**
     * extractFile
     * 
     * @throws OperationFailedException
     */
    public void extractFile(File extractPackage, File extractLocation)
        throws OperationFailedException {
        ValidateUtil.checkNull(extractPackage, extractLocation);

        // A failed mkdirs is only logged; the command still runs and its exit code decides the
        // outcome.
        if (!extractLocation.exists()) {
            boolean isCreateSuccess = extractLocation.mkdirs();
            if (!isCreateSuccess) {
                LOG.error("Create extractFile failed:"+FileUtil.getCanonicalPath(extractLocation));
            }
        }
        String[] command = getBundleExtractCommand(extractPackage,extractLocation);
         ScriptExecutionResult result = ShellUtil.executeShellScript(command);
         // Any nonzero exit code removes the whole extraction directory recursively, including
         // files that were in it before this call.
         if (0 != result.getExitCode()) {
             deleteFolder(extractLocation);
             throw new OperationFailedException("Extraction of the installation tar has failed. Result:"
                     + result);
         }
    }

    private void deleteFolder(File dirFile)
    {
        LOG.info("Deleting dir : "+FileUtil.getCanonicalPath(dirFile));

        try
        {
            // A deletion failure is logged and swallowed, so the caller still gets the
            // OperationFailedException about the shell step.
            FileUtils.deleteDirectory(dirFile);
        }
        catch (IOException e)
        {
            LOG.error("Failed to delete the Directory : " + FileUtil.getCanonicalPath(dirFile));
        }
    }
    
    
    public void compressionFile(File[] compressionFiles, File compressionLocation,
        String compressionPackageName) throws OperationFailedException {
        ValidateUtil.checkNull(compressionFiles, compressionLocation, compressionPackageName);

        if (!compressionLocation.exists()) {
            boolean isCreateSuccess = compressionLocation.mkdirs();
            if (!isCreateSuccess) {
                LOG.error("Create extractFile failed:"+FileUtil.getCanonicalPath(compressionLocation));
            }
        }
        String[] command = getBundleCompressionCommand(compressionFiles,compressionLocation,compressionPackageName);
        ScriptExecutionResult result = ShellUtil.executeShellScript(command);
        // Success needs a non-null result with exit code 0; a null result takes the failure path
        // like a nonzero code.
        if (null != result && 0 == result.getExitCode()) {
            return;
        }
        deleteFolder(compressionLocation);
        throw new OperationFailedException("Compress of the installation tar has failed. Result:"
                + result);
    }

    protected abstract String[] getBundleExtractCommand(File extractPackage, File extractLocation);
    
    protected abstract String[] getBundleCompressionCommand(File[] compressionFiles, File compressionLocation, String compressionPackageName);
}
