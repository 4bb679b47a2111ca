/*
 * Chooses the installer bean from the application context by file extension, ignoring case. "gz"
 * and "tar" map to the tar installer and "zip" maps to the zip installer. Any other extension
 * falls back to the installer that only moves the file.
 */
package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.agent.services.NodeAgent;

import java.util.Locale;

/**
 * Selects the package installer bean by file extension.
 */
public class PackageInstallerFactory
{
    
    public PackageInstallHandler getInstaller (String fileExtension)
    {
        // Calling toLowerCase on a null extension throws a NullPointerException, so callers must
        // pass an extension.
        if (fileExtension.toLowerCase(Locale.US).equals("gz")
            || fileExtension.toLowerCase(Locale.US).equals("tar"))
        {
            return (PackageInstallHandler)NodeAgent.getApplicationContext()
                .getBean("tarPackageInstaller");
        }
        else if (fileExtension.toLowerCase(Locale.US).equals("zip"))
        {
            return (PackageInstallHandler)NodeAgent.getApplicationContext()
                .getBean("zipPackageInstaller");
        }
        else
        {
            return (PackageInstallHandler)NodeAgent.getApplicationContext()
                .getBean("noExtractPackageInstaller");
        }
    }
}
