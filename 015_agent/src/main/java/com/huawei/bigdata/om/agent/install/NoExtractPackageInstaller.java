/*
 * Installs a package by moving the file as it is into its install home instead of unpacking it. It
 * reuses the base class's directory naming and "installsuccess" marker logic, and replaces only
 * the extraction step.
 */
package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installer that doesn't install a package. Just stores in the given location.
 */
public class NoExtractPackageInstaller extends BundlePackageInstaller
{
    private static final Logger LOG =
        LoggerFactory.getLogger(NoExtractPackageInstaller.class);
    
    @Override
    protected void extractFile (File installationPackage, File extractLocation)
        throws OperationFailedException
    {
        try
        {
            // The third argument lets the move create the install home if it is missing. The base
            // install method writes the marker file in that directory after this returns.
            FileUtils.moveFileToDirectory(installationPackage, extractLocation, true);
            LOG.info("{} is now available at {}", installationPackage, extractLocation);
        }
        catch (IOException e)
        {
            // The IO error is kept as the cause, so the reason for the failed move reaches the
            // caller.
            throw new OperationFailedException("Error while moving " + installationPackage + " to "
                + extractLocation, e);
        }
    }
    
    @Override
    protected String[] getBundleExtractCommand (File installationPackage, File extractLocation)
    {
        // Not reached through install, because the overridden extractFile never asks for an
        // extraction command.
        throw new UnsupportedOperationException(
            "NoExtractPackageInstaller does not support extaction. [" + installationPackage + ","
                + extractLocation + "]");
    }
    
}
