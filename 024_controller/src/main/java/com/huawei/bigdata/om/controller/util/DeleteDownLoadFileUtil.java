package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.FileUtil;

import java.io.File;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delete the temporary oozie java - client/workflow callLog folder contains the optimal maxTempFileNum documents
 */
public class DeleteDownLoadFileUtil {

    private static final Logger LOG = LoggerFactory.getLogger(DeleteDownLoadFileUtil.class);

    private static final String UNDERLINE = "_";

    /**
     * Three hours in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000.
     */
    private static final long TEMP_CLIENTFILE_OUTOFDATE_TIME = 1000 * 60 * 60 * 3;

    private static final long MAX_TEMP_FILE_NUM = 10;

    /**
     * Delete the temporary oozie java program - client/workflow callLog folder contains the optimal file
     * @param tempDir: temporary directory
     * @param fileMark: temporary directory identification parameters
     * @param filePrefix: file prefix general for oozie temporary files, yarn temporary files prefix as application
     */
    public static void cleanVerboseClientTempFiles(String tempDir, String fileMark, String filePrefix) {
        // Cleans tempDir/fileMark in two passes. First it deletes prefixed files older than three
        // hours, then it trims the directory to its last ten entries by name.
        if (StringUtils.isEmpty(tempDir) || StringUtils.isEmpty(fileMark) || StringUtils.isEmpty(filePrefix)) {
            LOG.error("cleanVerboseClientTempFiles failed, tempDir fileMark or filePrefix is empty, fileMark = {}, filePrefix = {}.",
                fileMark, filePrefix);
            return;
        }

        String newTempDir = Normalizer.normalize(String.format(Locale.ENGLISH, tempDir + "%s%s", File.separator, fileMark),
            Normalizer.Form.NFKC);
        File tempRootFile = new File(newTempDir);
        long currentTimeMillis = System.currentTimeMillis();

        /* Delete the timed-out files */
        File[] files = tempRootFile.listFiles();
        if (null == files) {
            LOG.error("list files error, path={}.", newTempDir);
            return;
        }
        for (File fl : files) {
            String name = fl.getName();
            if (name.startsWith(filePrefix)) {
                // The timestamp is whatever follows the last underscore, in
                // yyyy-MM-dd-HH-mm-ss form. A name without an underscore is parsed whole.
                String fileTime = name.substring(name.lastIndexOf(UNDERLINE) + 1);
                // A suffix that does not parse is logged and that file is skipped.
                long oldTime;
                try {
                    oldTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(fileTime).getTime();
                } catch (ParseException e) {
                    // do nothing except add log,because the file that invalid no need to delete
                    LOG.warn("The files is invalid.", e);
                    continue;
                }
                if (oldTime < currentTimeMillis - TEMP_CLIENTFILE_OUTOFDATE_TIME && fl.isFile()) {
                    deleteFile(FileUtil.getCanonicalPath(fl));
                }
            }
        }

        /* delete the redundant correspondence of prefix start file */
        File[] deleteEndFiles = tempRootFile.listFiles();
        // The count pass looks at every entry in the directory, not only prefixed ones. The
        // list is backed by the array, so sorting it in place works.
        List<File> deletedFileList = Arrays.asList(deleteEndFiles);
        if (deletedFileList.size() > MAX_TEMP_FILE_NUM) {
            orderFileByName(deletedFileList);
            // Directories sort first and are never deleted, but they still count toward the
            // ten that are kept.
            for (int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i++) {

                if (deletedFileList.get(i).isFile()) {
                    deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                }
            }
        }

    }

    /**
     * Ascending file names
     * @param fileList: the list to wait for the name of the ascending
     */
    private static void orderFileByName(List<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {

            @Override
            public int compare(File leftFile, File rightFile) {
                // Directories come before files, and otherwise entries are in plain string order
                // by name.
                if (leftFile.isDirectory() && rightFile.isFile()) {
                    return -1;
                } else if (leftFile.isFile() && rightFile.isDirectory()) {
                    return 1;
                } else {
                    return leftFile.getName().compareTo(rightFile.getName());
                }

            }
        });

    }

    /**
     *
     * delete a single file
     *
     * @param sPath file path name
     * @return true if delete succcess false faild
     */
    public static boolean deleteFile(String sPath) {
        // Returns what delete() returned. A SecurityException also yields false.
        boolean flag = false;
        File toDeleteFile = new File(sPath);
        // The path of the file is toDeleteFile and pointing to the file to exist, so continue on downward
        if (toDeleteFile.isFile() && toDeleteFile.exists()) {
            try {
                flag = toDeleteFile.delete();
            } catch (SecurityException e) {
                LOG.error(e.toString());
                return false;
            }
        }
        return flag;
    }

}
