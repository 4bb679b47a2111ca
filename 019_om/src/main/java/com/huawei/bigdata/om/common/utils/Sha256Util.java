package com.huawei.bigdata.om.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class Sha256Util {
    /**
     * Get SHA-256 code and ensure the program is the official type
     *
     * @param actualsha256File
     *            sha256 standard type
     * @param installationPackage
     *            get installation package of all files
     * @return if the sha256 of program is found in the standard file, return true
     *         else return false
     */
    public static boolean check(File actualsha256File, File installationPackage) throws IOException {
        // sha256 value of installationPackage
        String sha256File;
        // open installationPackage
        try (FileInputStream fis = new FileInputStream(installationPackage)) {
            // calculate sha256 of installationPackage
            sha256File = DigestUtils.sha256Hex(fis);
        }
        if (actualsha256File == null) {
            return false;
        }
        try (LineIterator it = FileUtils.lineIterator(actualsha256File)) {
            while (it.hasNext()) {
                String line = it.nextLine();
                if (line != null && line.contains(sha256File)) {
                    return true;
                }
            }
        }
        return false;
    }
}
