/*
 * Supplies BundleHandler with tar argument arrays, one path per array element, for unpacking and
 * for packing a set of files.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import java.io.File;

/**
 * Extracts and builds .tar.gz bundles with the tar command.
 */
public class TarHandler extends BundleHandler {
    @Override
    protected String[] getBundleExtractCommand(File extractPackage, File extractLocation) {
        // -C makes tar unpack into extractLocation rather than into the working directory.
        return new String[] {"tar", "-xzf", extractPackage.getPath(), "-C", extractLocation.getPath()};
    }

    @Override
    protected String[] getBundleCompressionCommand(File[] compressionFiles, File compressionLocation,
            String compressionPackageName) {
        // Three fixed slots (tar, -czf, archive path) come before the inputs; two files give a
        // five-element array.
        String[] command = new String[compressionFiles.length + 3];
        command[0] = "tar";
        command[1] = "-czf";
        // The archive is written as compressionPackageName inside compressionLocation.
        command[2] = new File(compressionLocation, compressionPackageName).getPath();
        for (int i = 0; i < compressionFiles.length; i++) {
            command[i + 3] = compressionFiles[i].getPath();
        }
        return command;
    }
}
