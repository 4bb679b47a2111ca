/*
 * Builds the unzip command that unpacks a zip package into its install home.
 */
package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;

/**
 * Zip Installer.
 */
public class ZipPackageInstaller extends BundlePackageInstaller
{
    
    
    @Override
    protected String[] getBundleExtractCommand (File installationPackage, File extractLocation)
    {
        // The "-d" option makes unzip write into the install home instead of the current
        // directory.
        return new String[]{"unzip", FileUtil.getCanonicalPath(installationPackage), "-d", FileUtil.getCanonicalPath(extractLocation)};
    }
    
}
