package com.huawei.bigdata.om.common.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies files and directory trees.
 */
public final class DirectoryCopyUtil {
    private DirectoryCopyUtil() {
    }

    /**
     * Copies the tree under srcDir into destDir, keeping file dates.
     */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        FileUtils.copyDirectory(srcDir, destDir);
    }

    /**
     * Copies the entries under srcDir that filter accepts into destDir, keeping file dates.
     */
    public static void copyDirectory(File srcDir, File destDir, FileFilter filter) throws IOException {
        FileUtils.copyDirectory(srcDir, destDir, filter);
    }

    /**
     * Copies one file, keeping its date when preserveFileDate is set.
     */
    public static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        FileUtils.copyFile(srcFile, destFile, preserveFileDate);
    }
}
