package com.huawei.bigdata.om.agent.install;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;

/**
 * Tar installer.
 */
public class TarPackageInstaller extends BundlePackageInstaller
{
	
    
    @Override
    protected String[] getBundleExtractCommand (File installationPackage, File extractLocation)
    {
        // Each part is a separate argument; -C makes tar extract into the target directory.
        return new String[]{"tar", "-xzf", FileUtil.getCanonicalPath(installationPackage), "-C", FileUtil.getCanonicalPath(extractLocation)};
    }
    
}
