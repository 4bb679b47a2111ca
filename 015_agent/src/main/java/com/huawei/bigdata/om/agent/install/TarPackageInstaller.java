/*
 * Builds the tar command that unpacks a package into its install home, on top of the base
 * installer's marker and cleanup logic.
 */
package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;
import java.util.Locale;

/**
 * Tar installer.
 */
public class TarPackageInstaller extends BundlePackageInstaller
{
	
    
    @Override
    protected String[] getBundleExtractCommand (File installationPackage, File extractLocation)
    {
        // A name ending in ".tar" in any case uses "-xf", and any other name uses the gzip form
        // "-xzf". For example, "pkg.TAR" gives -xf and "pkg.tar.gz" gives -xzf.
        return new String[]{"tar", installationPackage.getName().toLowerCase(Locale.ENGLISH).endsWith(".tar") ? "-xf" : "-xzf", FileUtil.getCanonicalPath(installationPackage), "-C", FileUtil.getCanonicalPath(extractLocation)};
    }
    
}
