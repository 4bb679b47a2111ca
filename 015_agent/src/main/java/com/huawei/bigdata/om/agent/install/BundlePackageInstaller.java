/*
 * Installs a package by extracting it into a directory under a base path, and skips the work when
 * an earlier extraction completed. The install method strips the extension to name the directory.
 * It checks for an "installsuccess" marker file, calls extractFile when needed, and writes the
 * marker afterwards. extractFile runs the command that each subclass gives through
 * getBundleExtractCommand. Subclasses may also override extractFile itself. A failed extraction
 * removes the directory and throws, so no marker is written for it.
 */
package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base installer that extracts a bundle package into the install home.
 */
public abstract class BundlePackageInstaller implements PackageInstallHandler
{
    private static final Logger LOG =
        LoggerFactory.getLogger(BundlePackageInstaller.class);
    
    /**
     * Supplies the command handler that runs the extraction command.
     */
    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;
    
    /**
     * Provides the extraction timeout, which defaults to 900000 when it is not configured.
     */
    @Autowired(required = true)
    private Configuration conf;
    
    private static final String TAR_POSTFIX = ".tar";
    
    private static final String POINT_POSTFIX = ".";
    
    /**
     * {@inheritDoc}
     * @throws OperationFailedException 
     */
    @Override
    public FileExtends install (String basePath, FileExtends installationPackage)
        throws OperationFailedException
    {
        String packageName = installationPackage.getName();
        // The first pass cuts at the last ".", and later passes cut only at ".tar". For example,
        // "hadoop.tar.gz" becomes "hadoop.tar" and then "hadoop", while "pkg.zip" becomes "pkg". A
        // name whose only dot is at index 0 is not cut.
        for (int lastIndex = packageName.lastIndexOf(POINT_POSTFIX); lastIndex > 0; lastIndex = packageName
            .lastIndexOf(TAR_POSTFIX))
        {
            packageName = packageName.substring(0, +lastIndex);
        }
        FileExtends installationHome = new FileExtends(basePath + File.separator + packageName);
        boolean needToExtract = false;
        if (installationHome.exists())
        {
            File installSuccess = new File(FileUtil.getCanonicalPath(installationHome)
                + File.separatorChar + "installsuccess");
            
            // A missing marker means the last extraction did not finish, and a newly created
            // package must replace the old contents. In either case the directory is wiped before
            // extracting again.
            if (!installSuccess.exists() || installationPackage.isNewCreate())
            {
                LOG.info("Package extraction was not successful last time. Extracting again.");
                deleteFolder(installationHome);
                needToExtract = true;
            }
            else
            {
                LOG.info("The installation home [{}] already exists, The package is already installed.",
        				FileUtil.getCanonicalPath(installationHome));                
            }
        }
        else
        {
            needToExtract = true;
        }
        
        if (needToExtract)
        {
            // extract the bundle
            extractFile(installationPackage, installationHome);
            // The marker is written only after extractFile returns without throwing. If creating
            // it fails, the error is only logged, so the next install call extracts the package
            // again.
            File installSuccess = new File(FileUtil.getCanonicalPath(installationHome) + File.separatorChar
                + "installsuccess");
            try
            {
                installSuccess.createNewFile();
            }
            catch (IOException e)
            {
                LOG.error("Error occurred while creating marker file for " + installationPackage.getName());
            }
            
        }
        return installationHome;
    }
    
    protected void extractFile (File installationPackage, File extractLocation)
        throws OperationFailedException
    {
        if (!extractLocation.exists())
        {
        	// A failed mkdirs is only logged. The extraction command then runs anyway and reports
        	// its own error through its exit code.
        	boolean isCreateSuccess = extractLocation.mkdirs();
        	if (!isCreateSuccess) {
        		LOG.error("Create extractFile failed:"+FileUtil.getCanonicalPath(extractLocation));
			}
        }
        String[] command = getBundleExtractCommand(installationPackage, extractLocation);
        ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler().execute(command,
            conf.getInt("om.nodeagent.script.execution.timeout", 900000),
            null, true);
        
        // Any nonzero exit code removes the partly extracted directory. This keeps a later install
        // from finding a half-filled home.
        if (0 != result.getExitCode())
        {
            deleteFolder(extractLocation);
            throw new OperationFailedException("Extraction of the installation tar has failed. Result:"
                + result);
        }
    }
    
    /**
     * Returns the command-line arguments that unpack installationPackage into extractLocation.
     */
    protected abstract String[] getBundleExtractCommand (File installationPackage, File extractLocation);
    
    /**
     * Delete failures are logged and not thrown, so the caller goes on even if old files remain.
     */
    private void deleteFolder (File dirFile)
    {
        LOG.info("Deleting dir : {}", FileUtil.getCanonicalPath(dirFile));
        try
        {
            FileUtils.deleteDirectory(dirFile);
        }
        catch (IOException e)
        {
        	LOG.error("Failed to delete the Directory : " + FileUtil.getCanonicalPath(dirFile));
        }
    }
    
    /**
     * Names the directory with DeployViewUtil.getTargetDirName rather than the suffix-stripping
     * loop in install. The two results match only if that helper gives the same name.
     */
    @Override
    public FileExtends getInstallHome(String basePath, FileExtends installationPackage)
    {
        String packageName =
            DeployViewUtil.getTargetDirName(installationPackage.getName());
        
        FileExtends installationHome = new FileExtends(basePath + File.separator
            + packageName);
        return installationHome;
    }
    
}
