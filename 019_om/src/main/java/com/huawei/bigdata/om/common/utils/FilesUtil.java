/*
 * Static helpers for local file work: copying and deleting directory trees by walking them with
 * the NIO file-tree walker and a visitor, moving single files, hashing a file with SHA-256,
 * setting POSIX modes, listing a tree, writing lines to a file and pruning a temporary directory.
 * The pruning path starts in cleanTmpFile, which selects entries by a timestamp embedded in their
 * names and hands them to deleteTimeOutFile and so to deleteDirectory, then calls
 * deleteRedundantFiles to cap the entry count, sorting with orderFileByDate. The class keeps no
 * state besides its logger, and its methods need no call order.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilesUtil {

    private static final Logger LOG = LoggerFactory.getLogger(FilesUtil.class);

    /**
     * Both paths are made canonical, so links and relative parts are resolved before the source
     * tree is walked with CopyDirVisitor, which is given both roots. A null or non-directory
     * source throws FileNotFoundException, and a null target only logs a warning and returns. A
     * missing target is accepted, but one that exists as a non-directory throws.
     */
    public static void copyDirectory(File srcPath, File dstPath,boolean nofollowLinks) throws IOException {

        if (srcPath != null && srcPath.isDirectory()) {
            if (dstPath == null) {
                LOG.warn("Warn : Target dir is null, skip copy.");
                return;
            } else {
                if ((dstPath.exists() && !dstPath.isDirectory())) {
                    LOG.error("Error : Dst path {} is not a directory.", dstPath);
                    throw new FileNotFoundException("Dst path is not a directory.");
                }
            }
            Path src = FileSystems.getDefault().getPath(srcPath.getCanonicalPath());
            Path dst = FileSystems.getDefault().getPath(dstPath.getCanonicalPath());
            Files.walkFileTree(src, new CopyDirVisitor(src, dst));
        } else {
            LOG.error("Error : Src dir does not exist, srcPath = {}.", srcPath);
            throw new FileNotFoundException("Src dir does not exist.");
        }
    }

    /**
     * String form of the copy: a blank source throws and a blank target returns after a warning.
     * Paths are used as given, not made canonical, and the checks pass NOFOLLOW_LINKS, so a source
     * that is a link to a directory is rejected and a target that is such a link throws.
     */
    public static void copyDirectory(String srcPath, String dstPath,boolean nofollowLinks) throws IOException {

        if (StringUtils.isBlank(srcPath)) {
            LOG.error("Error : Src path does not exist, srcPath = {}.", srcPath);
            throw new FileNotFoundException("Src path does not exist.");
        }
        else {
            if (StringUtils.isBlank(dstPath)) {
                LOG.warn("Warn : Target dir is null, skip copy.");
                return;
            }
            Path src = FileSystems.getDefault().getPath(srcPath);
            Path dst = FileSystems.getDefault().getPath(dstPath);

            if (!Files.isDirectory(src, LinkOption.NOFOLLOW_LINKS)) {
                LOG.error("Error : Src path {} is not a directory.", src);
                throw new FileNotFoundException("Src path does not exist.");
            }
            if (Files.exists(dst, LinkOption.NOFOLLOW_LINKS)) {
                if (!Files.isDirectory(dst, LinkOption.NOFOLLOW_LINKS)) {
                    LOG.error("Error : Dst path {} is not a directory.", dst);
                    throw new FileNotFoundException("Dst path does not exist.");
                }
            }
            Files.walkFileTree(src, new CopyDirVisitor(src, dst));
        }
    }

    /**
     * A null or missing path is only logged as a warning. Anything that is not a real directory is
     * deleted directly, and a directory tree is walked with DeleteDirVisitor.
     */
    public static void deleteDirectory(File dstPath) throws IOException {

        if (dstPath != null && dstPath.exists()) {
            // The path is made absolute without resolving links, so a link is removed itself
            // rather than walked into.
            Path dst = FileSystems.getDefault().getPath(dstPath.getAbsolutePath());
            if(!Files.isDirectory(dst, LinkOption.NOFOLLOW_LINKS)){
                Files.deleteIfExists(dst);
                return;
            }
            Files.walkFileTree(dst, new DeleteDirVisitor());
        } else {
            LOG.warn("Warn : Directory {} does not exist.", StringHelper.toStringNoWordWrap(dstPath));
        }
    }

    /**
     * The source must be a regular file and the target must not be one, and a null for either
     * throws FileNotFoundException with an empty message. The move itself, and creating a missing
     * target when createDestDir is true, is left to Commons IO FileUtils.
     */
    public static void moveFileToDirectory(final File srcFile, final File destDir, boolean createDestDir)
            throws IOException {

        if (srcFile != null && destDir != null) {
            if (!srcFile.isFile()) {
                LOG.error("Src file {} does not exist.", srcFile);
                throw new FileNotFoundException("Src file does not exist.");
            }
        } else {
            LOG.error("Parameter error : srcFile = {}, destDir = {}.", srcFile, destDir);
            throw new FileNotFoundException("");
        }
        if (destDir.isFile()) {
            LOG.error("Dst dir {} is not a directory.", destDir);
            throw new FileNotFoundException("Dst dir is not a directory.");
        }
        FileUtils.moveFileToDirectory(srcFile, destDir, createDestDir);
    }

    /**
     * Streams the whole file through Commons Codec and returns its SHA-256 as 64 lowercase hex
     * characters. The empty initial value is never returned, since a missing or non-regular file
     * throws and a read failure is logged and rethrown.
     */
    public static String getFileSha256(File file) throws IOException {
        String fileSha256 = "";
        if (file != null && file.isFile()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                fileSha256 = DigestUtils.sha256Hex(fis);
            } catch (IOException e) {
                LOG.error("Get file sha256 value failed. ", e);
                throw e;
            }
        } else {
            LOG.error("Get file sha256 value failed, file doesn't exist.");
            throw new FileNotFoundException("Get file sha256 value failed, file doesn't exist.");
        }
        return fileSha256;
    }

    /**
     * Grants rwx to the owner and r-x to the group, mode 750; an empty path returns false without
     * touching the disk.
     */
    public static boolean setGourpUserPermissions(String filePath){
        if( StringUtils.isEmpty(filePath)){
            LOG.error("file path is empty.");
            return false;
        }
        File file = new File(filePath);
        Set<PosixFilePermission> fileChmodSet = new HashSet<>();

        fileChmodSet.add(PosixFilePermission.OWNER_EXECUTE);
        fileChmodSet.add(PosixFilePermission.OWNER_READ);
        fileChmodSet.add(PosixFilePermission.OWNER_WRITE);
        fileChmodSet.add(PosixFilePermission.GROUP_EXECUTE);
        fileChmodSet.add(PosixFilePermission.GROUP_READ);
        return setPermissions(file, fileChmodSet);
    }

    /**
     * Grants rwx to the owner only, mode 700, with the same empty-path rule as the group variant.
     */
    public static boolean setOwnerUserPermissions(String filePath){
        if( StringUtils.isEmpty(filePath)){
            LOG.error("file path is empty.");
            return false;
        }
        File file = new File(filePath);
        Set<PosixFilePermission> fileChmodSet = new HashSet<>();
        fileChmodSet.add(PosixFilePermission.OWNER_EXECUTE);
        fileChmodSet.add(PosixFilePermission.OWNER_READ);
        fileChmodSet.add(PosixFilePermission.OWNER_WRITE);
        return setPermissions(file, fileChmodSet);
    }

    /**
     * The canonical path is used, so on a link the mode lands on its target. The set replaces the
     * whole mode, and an IOException is logged and turned into false.
     */
    private static boolean setPermissions(File file, Set<PosixFilePermission> fileChmodSet) {
        try {
            Files.setPosixFilePermissions(Paths.get(file.getCanonicalPath()), fileChmodSet);
        } catch (IOException e) {
            LOG.error("Failed to change the file permiss.", e);
            return false;
        }
        return true;
    }

    /*
         *Traverse all files under a folder
         *@param path Folder path
         * @return All files under a folder
         */
    public static List<File> getAllFiles(final String path) {
        // The list starts with the given path itself, and each recursive call adds its own root,
        // so directories appear alongside files in pre-order. For /a holding f and d/g the result
        // is /a, /a/f, /a/d, /a/d/g, with siblings in the order listFiles returns them. An empty
        // or missing path gives an empty list.
        List<File> allFiles = new ArrayList<File>();
        if(StringUtils.isEmpty(path)){
            return allFiles;
        }
        File file = new File(path);
        if(!file.exists()){
            return allFiles;
        }
        allFiles.add(file);
        if (file.isFile()) {
            return allFiles;
        }
        File[] fs = file.listFiles();
        // listFiles returns null when the directory cannot be read, so the directory stays in the
        // list without children.
        if(fs == null){
            return allFiles;
        }
        for (File f1 : fs) {
            if (f1.isFile()) {
                allFiles.add(f1);
            } else {
                allFiles.addAll(getAllFiles(f1.getPath()));
            }
        }
        return allFiles;
    }

    /**
     * Null data throws IllegalArgumentException before the file is touched.
     */
    public static void writeListToFile(List<String> data,String filePath) throws IOException {
        if(data == null){
            throw new IllegalArgumentException("Illegal parameters, No data can be written.");
        }

        File file = new File(filePath);

        // Delete and create failures are only logged; opening the stream below truncates or
        // creates the file in either case.
        if(file.exists()){
            if (!file.delete()) {
                LOG.error("Failed to delete file {}.",StringHelper.replaceBlank(file.getName()));
            }
        }

        if(!file.createNewFile()){
            LOG.error("Failed to create file {}.",StringHelper.replaceBlank(file.getName()));
        }

        try(FileOutputStream outStr = new FileOutputStream(file);
            BufferedOutputStream buff = new BufferedOutputStream(outStr)){
            for(String string : data){
                // Each element is followed by the platform line separator and encoded in the
                // platform default charset; an empty list leaves an empty file.
                buff.write((string+ System.getProperty("line.separator")).getBytes());
            }
            buff.flush();
        }
    }

    /**
     * Never throws: any exception, including one from an unreadable directory, is logged.
     * Timed-out entries are removed first, so the count cap below applies only to what survives.
     */
    public static void cleanTmpFile(String tempDir,final String filePrefix,final String fileSuffix,
                                    final long timeOut,int maxFileNum){
        try{
            File tempRootFile =  new  File(tempDir);
            final long currentTimeMillis = System.currentTimeMillis();

            // delete timed-out temp files
            File[] exportTempFiles =  tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Entry names must be the prefix, then an epoch-millisecond number, then the
                    // suffix. Only the prefix's length is used, so its text is never matched. Any
                    // other name in the directory is skipped. For example, a six-character prefix and the name with
                    // suffix ".zip" at index 19 parse characters 6 to 18 as the timestamp.
                    int suffixIndex = name.indexOf(fileSuffix);
                    // A missing suffix gives -1, which is below any prefix length, so such names
                    // are skipped before substring could fail.
                    if (suffixIndex < filePrefix.length()) {
                        return false;
                    }
                    String prefixName = name.substring(filePrefix.length(),suffixIndex);
                    long oldTime;
                    try {
                        oldTime = Long.parseLong(prefixName);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Example: with a timeout of 3600000 an entry stamped more than an hour before
                    // the captured current time is selected. The time is read once, so every entry
                    // is judged against the same instant.
                    return oldTime < currentTimeMillis - timeOut;
                }
            });
            deleteTimeOutFile(exportTempFiles);

            // When more entries than maxFileNum remain, the oldest by modification time are
            // removed first.
            deleteRedundantFiles(tempRootFile,maxFileNum,false,true);

        }catch (Exception e){
            LOG.error("Delete temp export files failed.",e);
        }
    }

    /**
     * Each entry goes through deleteDirectory, so a selected directory is removed as a tree and a
     * file or link directly; a null array does nothing.
     */
    public static void deleteTimeOutFile(File[] tempFiles) throws IOException{
        if(null != tempFiles){
            for(File exportFile : tempFiles){
                deleteDirectory(exportFile);
            }
        }
    }

    /**
     * Counts every entry, directories included, and when the count exceeds maxFileNum deletes the
     * first count minus maxFileNum entries after sorting, skipping those that are not regular
     * files. Example: 12 entries and a cap of 10 target the first 2. If both flags are set the
     * date sort runs last, and since Collections.sort is stable, name order breaks ties between
     * equal timestamps.
     */
    public static void deleteRedundantFiles(File tempRootFile,int maxFileNum, boolean sortByName, boolean sortByDate) {
        int deleteNum;
        File[] deleteEndFiles = tempRootFile.listFiles();
        // Arrays.asList wraps the array as a fixed-size list, which still allows the in-place
        // sorts below.
        List<File> deletedFileList = Arrays.asList(deleteEndFiles);
        if(deletedFileList.size() == 0){
            return;
        }
        if (deletedFileList.size() > maxFileNum) {
            deleteNum = deletedFileList.size() - maxFileNum;
            if (sortByName) {
                orderFileByName(deletedFileList);
            }
            if (sortByDate) {
                orderFileByDate(deletedFileList);
            }
            for (int i = 0; i < deleteNum; i++) {
                if(deletedFileList.get(i).isFile()){
                    FileUtil.deleteFile(deletedFileList.get(i).getAbsolutePath());
                }
            }
        }
    }

    /**
     * Directories sort before files and each group is ordered by name, so a directory b comes
     * before files a and c.
     */
    private static void orderFileByName(List<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File leftFile, File rightFile) {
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

    private static void orderFileByDate(List<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File leftFile, File rightFile) {
                // The sign of the long difference is returned instead of casting it to int, which
                // could overflow and flip the order; the result sorts oldest first.
                long diff = leftFile.lastModified() - rightFile.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }
        });
    }


}
