/*
 * Extracts and creates compressed bundles by running shell commands, and leaves the exact command
 * line to subclasses through two abstract builders. Both public operations follow the same order:
 * make sure the target directory exists, ask the subclass for the command array, run it through
 * ShellUtil, then check the exit code. On failure the target directory is deleted recursively and
 * an OperationFailedException carrying the script result is thrown. A caller therefore sees either
 * a finished operation or an exception with the directory removed.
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

/**
 * Bundle处理
 */
public abstract class BundleHandler {
    
    private static final Logger LOG = LoggerFactory.getLogger(BundleHandler.class);
    
    /**
     * Launcher script path, built once when the class loads by appending the relative launcher
     * path to the CONTROLLER_HOME environment value; it is protected so subclasses can put it into
     * the commands they build.
     */
    protected static final String SCRIPT_LANUCHER = System.getenv(PatchConstants.CONTROLLER_HOME)
            + PatchConstants.LAUNCH_SCRIPT;
    
    /**
     * 解压文件
     * 
     * @param extractPackage 解压文件路径
     * @param extractLocation 解压后文件路径
     * @throws OperationFailedException 异常暴露
     */
    public void extractFile(File extractPackage, File extractLocation) throws OperationFailedException {
        
        // 检查参数
        ValidateUtil.checkNull(new Object[] {extractPackage, extractLocation});
        if (!extractLocation.exists()) {
            // A failed mkdirs is only logged; the command still runs, and any resulting error
            // shows up through its exit code.
            boolean isCreateSuccess = extractLocation.mkdirs();
            
            if (!isCreateSuccess) {
                LOG.error("Create extractFile failed:{}", FileUtil.getCanonicalPath(extractLocation));
            }
        }
        
        String[] command = getBundleExtractCommand(extractPackage, extractLocation);
        
        ScriptExecutionResult result = ShellUtil.executeShellScript(command);
        
        // Any non-zero exit code removes the whole extraction directory before the exception is
        // raised, including files that were already there before this call.
        if (0 != result.getExitCode()) {
            deleteFolder(extractLocation);
            throw new OperationFailedException("Extraction of the installation tar has failed. Result:" + result);
        }
    }
    
    /**
     * Recursive delete whose IOException is logged and swallowed, so the caller's
     * OperationFailedException is the error that propagates.
     */
    private void deleteFolder(File dirFile) {
        LOG.info("Deleting dir :{} ", FileUtil.getCanonicalPath(dirFile));
        try {
            FileUtils.deleteDirectory(dirFile);
        } catch (IOException e) {
            LOG.error("Failed to delete the Directory : {}", FileUtil.getCanonicalPath(dirFile));
        }
    }
    
    /**
     * 压缩文件
     * 
     * @param compressionFiles 待压缩文件
     * @param compressionLocation 压缩包放入路径
     * @param compressionPackageName 压缩包名称
     * @throws OperationFailedException 异常暴露
     */
    public void compressionFile(File[] compressionFiles, File compressionLocation, String compressionPackageName)
            throws OperationFailedException {
        ValidateUtil.checkNull(new Object[] {compressionFiles, compressionLocation, compressionPackageName});
        
        if (!compressionLocation.exists()) {
            boolean isCreateSuccess = compressionLocation.mkdirs();
            
            if (!isCreateSuccess) {
                LOG.error("Create extractFile failed:{}", FileUtil.getCanonicalPath(compressionLocation));
            }
        }
        
        String[] command = getBundleCompressionCommand(compressionFiles, compressionLocation, compressionPackageName);
        
        ScriptExecutionResult result = ShellUtil.executeShellScript(command);
        
        // A null script result counts as a failure here, the same as a non-zero exit code, and it
        // also removes the whole target directory.
        if (null == result || 0 != result.getExitCode()) {
            deleteFolder(compressionLocation);
            throw new OperationFailedException("Compress of the installation tar has failed. Result:" + result);
        }
    }
    
    /**
     * 获取解压命令
     * 
     * @param extractPackage 解压文件路径
     * @param extractLocation 解压保存文件路径
     * @return 命令行
     */
    protected abstract String[] getBundleExtractCommand(File extractPackage, File extractLocation);
    
    /**
     * 获取压缩命令
     * 
     * @param compressionFiles 压缩文件
     * @param compressionLocation 压缩文件存放路径
     * @param compressionPackageName 压缩包名称
     * @return 命令行
     */
    protected abstract String[] getBundleCompressionCommand(File[] compressionFiles, File compressionLocation,
            String compressionPackageName);
    
}
