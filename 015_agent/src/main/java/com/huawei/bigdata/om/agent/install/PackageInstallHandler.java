package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;

/**
 * This interface provides abstraction over package install.
 */
public interface PackageInstallHandler
{
    
    /**
     * This method performs installation of the given package file.
     * 
     * @param basePath
     *            Base path for installation.
     * @param installationPackage
     *            installation tarball
     * @return File
     *         the location where the package is installed.
     * @throws OperationFailedException
     *             on any error.
     */
    FileExtends install (String basePath, FileExtends installationPackage)
        throws OperationFailedException;
    
    /**
     * a file relative to install directory.
     * 
     * @param basePath
     *            Base path for installation.
     * @param installationPackage
     *            installation package
     * @return the install home of the package
     */
    FileExtends getInstallHome (String basePath, FileExtends installationPackage);
    
}
