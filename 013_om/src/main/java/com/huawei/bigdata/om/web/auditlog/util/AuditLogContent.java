/*
 * Stores audit-log detail text per sno as comma-separated rows in one text file under the Manager
 * audit folder, rotates that file into numbered zip archives, and reads a detail back to export it
 * as a small CSV. saveAuditLogDetailContent appends "sno,English,Chinese" rows through
 * createTxtFile. When a new row would push the file past MAX_FILE_SIZE, createTxtFile first calls
 * checkBeforeCreateTxtFile, which zips and deletes the text file and keeps up to ten numbered
 * archives. createCsvFileByOneSno gets its text from getOneDetailContentBySno, which searches the
 * text file first, then recent archives, then falls back to a localized message. All methods are
 * static and share only the fixed folder and file paths.
 */
package com.huawei.bigdata.om.web.auditlog.util;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AuditLogContent
 *
 */
public class AuditLogContent {
    // yyyy-MM-dd-HH-mm-ss
    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    // _
    public static final String UNDERLINE = "_";

    // zh-cn
    public static final String DEFAULT_CN_LAN = "zh-cn";

    // en-us
    public static final String DEFAULT_EN_LAN = "en-us";

    // zh_CN
    public static final String IAM_CN_LAN = "zh_CN";

    // en_US
    public static final String IAM_EN_LAN = "en_US";

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogContent.class);

    /**
     * Read once when the class loads, so a later change to the environment variable does not move
     * the folder.
     */
    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    private static final String DETAIL_CONTENT_FOLDER_PATH =
            BIGDATA_DATA_HOME + File.separator + "Manager" + File.separator + "audit" + File.separator
                    + "detailcontent/";

    private static final String DETAIL_CONTENT_FILE_PATH = DETAIL_CONTENT_FOLDER_PATH + File.separator
            + "detailContent.txt";

    /**
     * Extra characters allowed past MAX_FILE_SIZE when reading an archived entry, so the read
     * stops only after that margin is crossed.
     */
    private static final int DEFAULT_FILE_SIZE = 1024;

    /**
     * Shared limit with several meanings: characters in one row, row characters plus current file
     * bytes before rotation, the entry count of a zip, and characters read from one entry.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Number of archives kept after rotation, and also the number of folder names visited, newest
     * name first, when searching archives.
     */
    private static final int DEFAULT_ZIP_FILE_NUMBER = 10;

    /**
     * Used both as the first archive index when none exists and as the number of entries read from
     * each archive.
     */
    private static final int NUMBER_IN_ZIP_FILE = 1;

    private final static char COMMA_CHAR = ',';

    private final static String COMMA_STRING = ",";

    /**
     * Characters read per call when loading an archived entry.
     */
    private static final int BUFFER_LENGTH = 1024 * 10;

    /**
     * saveAuditLogDetailContent
     * 
     * @param sno sno
     * @param auditLogContentDetailEn auditLogContentDetailEn
     * @param auditLogContentDetailCh auditLogContentDetailCh
     */
    static void saveAuditLogDetailContent(String sno, String auditLogContentDetailEn,
            String auditLogContentDetailCh) {
        LOGGER.info("Enter saveAuditLogDetailContent.");
        // Null parts count as zero, so a row with a null language text is still accepted here.
        int detailContentSize = totalStringLength(sno, auditLogContentDetailEn, auditLogContentDetailCh);
        // Rows over the limit are dropped with only a log line, and the caller gets no signal.
        if (detailContentSize > MAX_FILE_SIZE) {
            LOGGER.error("Detail Content is too long.");
            return;
        }
        createTxtFile(sno, auditLogContentDetailEn, auditLogContentDetailCh);
        LOGGER.info("Exit saveAuditLogDetailContent.");
    }

    /**
     * calculate the total length of the string array
     * 
     * @param args args
     * @return length
     */
    private static int totalStringLength(String... args) {
        if (args == null) {
            return 0;
        }
        int totalLength = 0;
        for (String string : args) {
            totalLength = totalLength + (string != null ? string.length() : 0);
        }
        return totalLength;
    }

    /**
     * The length check runs before the folder and file are checked, so rotation can happen first
     * and then the text file is recreated with a fresh header in the same call.
     */
    private static void createTxtFile(String sno, String detailContentEn, String detailContentCh) {
        File file = new File(DETAIL_CONTENT_FILE_PATH);
        FileOutputStream fileout = null;
        // if file length more than 10M, check zip file
        if (totalStringLength(sno, detailContentEn, detailContentCh) + file.length() > MAX_FILE_SIZE) {
            LOGGER.info("File length more than 10MB.");
            checkBeforeCreateTxtFile();
        }
        try {
            // make dir if not exists.
            File fileFolder = new File(DETAIL_CONTENT_FOLDER_PATH);
            if (!fileFolder.exists()) {
                // mkdir creates only the last folder level, so a missing parent makes this fail
                // and the row is not written.
                boolean isMkDirFinish = fileFolder.mkdir();
                if (!isMkDirFinish) {
                    LOGGER.info("Make dir failed.");
                    return;
                }
            }

            if (!file.exists()) {
                // A true result means createNewFile did not create the file, and the row is
                // abandoned.
                if (isCreateNewTxtFile(file)) {
                    return;
                }
                fileout = new FileOutputStream(file, true);
                StringBuffer msgString = new StringBuffer();
                LOGGER.info("Begin to write file head.");
                msgString.append("sno").append(COMMA_CHAR);
                msgString.append("en_us").append(COMMA_CHAR);
                msgString.append("zh_cn");
                fileout.write(msgString.toString().getBytes("UTF-8"));
                LOGGER.info("Exit create new txtFile.");
            }

            // file is exists,add row
            if (null == fileout) {
                // Set only when the file already existed. A new file reuses the stream opened for
                // the header.
                fileout = new FileOutputStream(file, true);
            }
            LOGGER.info("TxtFile exists,begin to cunstruct row.");
            StringBuffer msgString = new StringBuffer();
            msgString.append(System.getProperty("line.separator"));
            msgString.append(sno).append(COMMA_CHAR);
            // Fields are joined with bare commas, and the lookups split on commas by position:
            // field 0 is the sno, field 1 is English, field 2 is Chinese.
            msgString.append(detailContentEn).append(COMMA_CHAR).append(detailContentCh);
            fileout.write(msgString.toString().getBytes("UTF-8"));
            LOGGER.info("Update txtFile successfully");
        } catch (SecurityException e) {
            LOGGER.info("Error");
            return;
        } catch (IOException e) {
            LOGGER.error("File create error.");
            return;
        } catch (Exception e) {
            LOGGER.error("Exception error.");
            return;
        } finally {
            // Runs on every exit path, including the early return after a failed create, where the
            // stream is still null and nothing happens.
            flushAndCloseStream(fileout);
        }
    }

    /**
     * Returns true on failure, not success. On success the file is limited to owner read and
     * write, and a failure to set these only logs.
     */
    private static boolean isCreateNewTxtFile(File file) throws IOException {
        boolean flag = file.createNewFile();
        if (flag) {
            if (!file.setReadable(true, true)) {
                LOGGER.error("Failed to set Readable for {}.", file.getName());
            }
            if (!file.setWritable(true, true)) {
                LOGGER.error("Failed to set Writable for {}.", file.getName());
            }
        } else {
            LOGGER.error("Create new txtFile error");
            return true;
        }
        return false;
    }

    /**
     * createCsvFileByOneSno
     * 
     * @param foldPath foldPath
     * @param sno sno
     * @param language language
     * @return whether the csv file was created
     */
    public static boolean createCsvFileByOneSno(String foldPath, String sno, String language) {
        LOGGER.info("Enter AuditLogContent.java createCsvFileByOneSno");
        if (StringUtils.isEmpty(sno)) {
            LOGGER.error("Sno is empty.");
            return false;
        }
        // An empty result only occurs when the lookup threw or the fallback resource is empty,
        // because a missing sno normally yields the localized not-found text.
        String detailContent = getOneDetailContentBySno(sno, language);
        if (StringUtils.isEmpty(detailContent)) {
            LOGGER.error("Get detailContent failed,sno is:{}", StringHelper.replaceBlank(sno));
            return false;
        }
        LOGGER.info("Get detailContent successfully,the length is:{} ", detailContent.length());
        // Second-resolution timestamp, so two exports into the same folder within one second share
        // a file name. The second call finds the file already there and appends another block to
        // it.
        String fileCreateTime = String.valueOf(
                (new SimpleDateFormat(AuditLogContent.TIME_FORMAT)).format(Long.valueOf(System.currentTimeMillis())));
        String oneDetailContentFilePath = foldPath + File.separator + "oneDetailContent" + AuditLogContent.UNDERLINE
                + fileCreateTime + ".csv";
        File file = new File(oneDetailContentFilePath);
        LOGGER.info("File path is:{}", file);
        FileOutputStream fileout = null;

        try {
            //创建日志目录
            File fileFolder = new File(foldPath);
            if (!fileFolder.exists()) {
                boolean isMkDirFinish = fileFolder.mkdir();
                if (!isMkDirFinish) {
                    LOGGER.info("Make dir failed.");
                    return false;
                }
            }

            // An existing file is not an error here. The write below always appends.
            if (!file.exists() && isCreateNewFile(file)) {
                return false;
            }
            LOGGER.info("Create file success");
            fileout = new FileOutputStream(file, true);
            appendMsgString(sno, language, detailContent, fileout);
            LOGGER.info("Create new csvfile success");
        } catch (SecurityException e) {
            LOGGER.info("SecurityException error");
            return false;
        } catch (IOException e) {
            LOGGER.error("File create error .");
            return false;
        } catch (Exception e) {
            LOGGER.error("Exception,File close error.");
            return false;
        } finally {
            flushAndCloseStream(fileout);
        }
        return true;
    }

    /**
     * Each step has its own catch, so a failed flush still lets the sync and close run.
     * SyncIOUtil.sync is called while the stream is still open.
     */
    private static void flushAndCloseStream(FileOutputStream fileOut) {
        if (null != fileOut) {
            try {
                fileOut.flush();
            } catch (IOException e) {
                LOGGER.error("File flush error.");
            }

            SyncIOUtil.sync(fileOut);

            try {
                fileOut.close();
            } catch (IOException e) {
                LOGGER.error("File close error.");
            }
        }
    }

    private static void appendMsgString(String sno, String language, String detailContent, FileOutputStream fileOut)
            throws IOException {
        StringBuffer msgString = new StringBuffer();
        LOGGER.info("Begin to set a head row ");
        // The two resource texts are appended back to back with no separator added between them,
        // followed by one line break and then a single "sno,detail" row.
        msgString.append(LanguageRepository.getLanResById(language, "RESID_OM_AUDIT_0401"));
        msgString.append(LanguageRepository.getLanResById(language, "RESID_OM_AUDIT_0412"));
        msgString.append(System.getProperty("line.separator"));
        msgString.append(sno).append(COMMA_CHAR);
        msgString.append(detailContent);
        LOGGER.info("Begin to write a row content");
        // Only "zh-cn", matched case-insensitively, produces GBK bytes. The IAM form "zh_CN" and
        // every other language are written as UTF-8.
        if (language.equalsIgnoreCase(AuditLogContent.DEFAULT_CN_LAN)) {
            fileOut.write(msgString.toString().getBytes("GBK"));
        } else {
            fileOut.write(msgString.toString().getBytes("UTF-8"));
        }
    }

    /**
     * Same inverted result as isCreateNewTxtFile: true means the file could not be created, and
     * the caller aborts.
     */
    private static boolean isCreateNewFile(File file) throws IOException {
        LOGGER.info("File doesn't exist,begin to create new csvFile");
        boolean flag = file.createNewFile();
        if (flag) {
            if (!file.setReadable(true, true)) {
                LOGGER.error("Failed to set Readable for {}.", file.getName());
            }
            if (!file.setWritable(true, true)) {
                LOGGER.error("Failed to set Writable for {}.", file.getName());
            }
        } else {
            LOGGER.error("Create new file error");
            return true;
        }
        return false;
    }

    /**
     * Rereads the whole text file with the platform default charset and takes line i. Index i
     * comes from getOneDetailContentBySno, whose list also skips the header, so both count lines
     * the same way.
     */
    private static String getResponseDetailContent(String language, File txtFile, int i) {
        LOGGER.info("Find the sno in detailContentCsvFile.");
        try {
            if (language.equalsIgnoreCase(DEFAULT_CN_LAN) || language.equalsIgnoreCase(IAM_CN_LAN)) {
                // The -1 limit keeps trailing empty fields, so a row "7,abc," gives "" at index 2
                // instead of running short of fields.
                return FileUtils.readLines(txtFile).get(i).split(COMMA_STRING, -1)[2];
            } else {
                // Without a limit, trailing empty fields are dropped. For "7,abc,", index 1 is
                // still "abc".
                return FileUtils.readLines(txtFile).get(i).split(COMMA_STRING)[1];
            }
        } catch (IOException e) {
            // Only IOException is caught here. Other runtime failures, such as a short row, reach
            // the caller.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * GetOneDetailContentBySno
     * 
     * @param sno sno
     * @param language language
     * @return detail content
     */
    static String getOneDetailContentBySno(String sno, String language) {
        LOGGER.info("Enter getDetailContentBySno");
        String responseDetailContent = null;
        String detailContentCsvFilePath = AuditLogContent.DETAIL_CONTENT_FILE_PATH;
        String line;
        String snoInFile;
        File txtFile = new File(detailContentCsvFilePath);
        try {
            LOGGER.info("Begin to readLines from detailContentsTxtFile");
            List<String> list;
            // Only "zh-cn" selects GBK for this scan, even though createTxtFile writes the file as
            // UTF-8. Only the sno field is compared at this point.
            if (language.equalsIgnoreCase(AuditLogContent.DEFAULT_CN_LAN)) {
                list = FileUtils.readLines(txtFile, "GBK");
            } else {
                list = FileUtils.readLines(txtFile, "UTF-8");
            }
            LOGGER.info("ReadLines finish.");
            int readLinesListSize = list.size();
            // Starts at 1 to skip the header row. A row whose content is empty does not stop the
            // scan, so a later row with the same sno can still answer.
            for (int i = 1; i < readLinesListSize; i++) {
                line = list.get(i);
                snoInFile = line.split(COMMA_STRING)[0];
                // The match here is case-sensitive, unlike the case-insensitive match used for zip
                // archives.
                if (snoInFile.equals(sno)) {
                    responseDetailContent = getResponseDetailContent(language, txtFile, i);
                    if (!StringUtils.isEmpty(responseDetailContent)) {
                        LOGGER.info("Get detail content from txt file successfully.");
                        return responseDetailContent;
                    }
                }
            }
            // Reached only after the text file was read. If reading throws, for example when the
            // file is missing, the catches below return null and no archive is searched.
            if (StringUtils.isEmpty(responseDetailContent)) {
                LOGGER.info("Can't get detail content from txt file,begin to read zip files.");
                String zipFileResponse = getDetailFromZipFile(sno, language);
                if (StringUtils.isEmpty(zipFileResponse)) {
                    LOGGER.warn("Get detail content from zip files failed.");
                    // The localized not-found text becomes the result, so callers cannot tell it
                    // apart from real detail content by emptiness alone.
                    responseDetailContent = LanguageRepository
                            .getLanResById(language, "RESID_OM_AUDIT_0436");
                    LOGGER.info("The responseDetailContent get from the LanguageRepository is: {}",
                            responseDetailContent);
                } else {
                    responseDetailContent = zipFileResponse;
                    LOGGER.info("Get detail content from zip file successfully.");
                }
            }
            LOGGER.info("Finish look up detail content in folder.");
        } catch (FileNotFoundException e) {
            LOGGER.error("FileNotFoundException ");
        } catch (NumberFormatException nfe) {
            LOGGER.error("parseXlsxFile catch numberFormat exception string to int.");
        } catch (IllegalArgumentException e) {
            LOGGER.error("Catch illegalArgument exception input argument null.");
        } catch (IOException ex) {
            LOGGER.error("Catch IOException.");
        }
        return responseDetailContent;
    }

    private static String getDetailFromZipFile(String sno, String language) {
        LOGGER.info("Enter getDetailFromZipFile.");
        String responseDetail = null;

        File fileFolder = new File(DETAIL_CONTENT_FOLDER_PATH);
        LOGGER.info("File folder is:{}", fileFolder);
        // Only filesInFolder's length is used, for logging. The name list drives the search.
        File[] filesInFolder = fileFolder.listFiles();
        String[] arrFileNameInFolder = fileFolder.list();
        int fileNumberInFolder = arrFileNameInFolder.length;
        LOGGER.info("File number in folder is :{}", filesInFolder.length);
        // The sort is by string, not by number. With detailContent.txt and archives _1 through
        // _10, the order is .txt, _1, _10, _2 … _9, because '.' sorts before '_'. The loop below
        // therefore visits _9 first and _10 after _2.
        Arrays.sort(arrFileNameInFolder);
        int count = 0;
        // count grows for every name visited, including the text file and non-zip names. Only the
        // last ten sorted names are ever opened.
        for (int i = fileNumberInFolder - 1; i >= 0 && count < DEFAULT_ZIP_FILE_NUMBER; i--, count++) {
            String detailI = arrFileNameInFolder[i];
            LOGGER.info("File name is:{}:", detailI);
            if (StringUtils.isNotBlank(detailI) && detailI.endsWith("zip")) {
                String zipFilePath = fileFolder + File.separator + detailI;
                LOGGER.info("zipFilePath is :{}", zipFilePath);

                ZipFile zipFile = null;
                InputStream inputStream = null;
                ZipInputStream zipInputStream = null;
                BufferedReader br = null;
                try {
                    zipFile = new ZipFile(zipFilePath);
                    // skip zip files with too many entries
                    if (zipFile.size() > MAX_FILE_SIZE) {
                        LOGGER.warn("zipFile is too big, do not read it.");
                        continue;
                    }
                    inputStream = new BufferedInputStream(new FileInputStream(zipFilePath));
                    zipInputStream = new ZipInputStream(inputStream);

                    ZipEntry zipEntry;
                    int entryNum = 0;

                    // read only one file in the zip file
                    while (entryNum < NUMBER_IN_ZIP_FILE && (zipEntry = zipInputStream.getNextEntry()) != null) {

                        LOGGER.info("the entry is:{}.", StringHelper.replaceBlank(zipEntry.toString()));
                        entryNum++;
                        if (zipEntry.isDirectory()) {
                            LOGGER.info("ZipEntry is a directory,not a file.");
                            continue;
                        }
                        br = new BufferedReader(
                                new InputStreamReader(zipFile.getInputStream(zipEntry), "UTF-8"));
                        char[] buffer = new char[BUFFER_LENGTH];
                        int data = 0;
                        int total = 0;
                        StringBuffer stringBuffer = new StringBuffer();

                        // stop reading once about 10M has been read
                        while (total <= MAX_FILE_SIZE + DEFAULT_FILE_SIZE && (data = br.read(buffer)) != -1) {
                            total += data;
                            stringBuffer.append(buffer, 0, data);
                        }
                        // Splits on this host's line separator, the same separator createTxtFile
                        // writes between rows.
                        String[] contentDetails = stringBuffer.toString().split(System.getProperty("line.separator"));
                        stringBuffer.setLength(0);
                        responseDetail = getResponseDetail(contentDetails, sno, language);
                        if (StringUtils.isNotEmpty(responseDetail)) {
                            // Returning from inside the try still runs the finally block, which
                            // closes everything opened for this archive.
                            return responseDetail;
                        }
                        br.close();
                    }
                    zipInputStream.closeEntry();
                    inputStream.close();
                    zipFile.close();
                } catch (FileNotFoundException e) {
                    // Each catch only logs, and the loop moves on to the next older name.
                    LOGGER.error("FileNotFoundException ");
                } catch (NumberFormatException nfe) {
                    LOGGER.error("Catch numberFormat exception string to int.");
                } catch (IllegalArgumentException e) {
                    LOGGER.error("Catch illegalArgument exception input argument null.");
                } catch (IOException ex) {
                    LOGGER.error("Catch IOException.");
                } finally {
                    // Explicit closes above may already have run. closeAll repeats them so that
                    // early returns and exceptions also release the archive.
                    closeAll(zipFile, inputStream, zipInputStream, br);
                }

            }
        }
        LOGGER.error("Can not find detailContent.");
        return responseDetail;
    }

    private static String getResponseDetail(String[] contentDetails, String sno, String language) {
        String[] content;
        String snoInZipFile;
        String responseDetail = null;

        for (String contentDetail : contentDetails) {
            // A plain split drops trailing empty fields. "7,abc," gives two parts and is skipped
            // even for an English lookup, and the header "sno,en_us,zh_cn" passes the length
            // check.
            content = contentDetail.split(COMMA_STRING);
            if (content.length < 3) {
                LOGGER.warn("Content does not contain the necessary information.");
            } else {
                snoInZipFile = content[0];
                // Matched case-insensitively, and the first row with non-empty text in the
                // requested language wins.
                if (snoInZipFile.equalsIgnoreCase(sno)) {
                    LOGGER.info("Found the sno {}.", snoInZipFile);
                    // "zh-cn" and "zh_CN" select the Chinese field here, as in the txt file lookup.
                    if (language.equalsIgnoreCase(DEFAULT_CN_LAN) || language.equalsIgnoreCase(IAM_CN_LAN)) {
                        responseDetail = content[2];
                    } else {
                        responseDetail = content[1];
                    }
                    if (StringUtils.isNotEmpty(responseDetail)) {
                        LOGGER.info("Get detail content in a line successfully.");
                        return responseDetail;
                    }
                }
            }

        }
        return responseDetail;
    }

    private static void closeAll(ZipFile zipFile, InputStream inputStream, ZipInputStream zipInputStream,
            BufferedReader br) {
        // Closes from the outermost reader inward. Each close has its own catch, so one failure
        // does not leave the others open.
        if (null != br) {
            try {
                br.close();
            } catch (IOException e) {
                LOGGER.error("BufferedReader close error.");
            }
        }
        if (null != zipInputStream) {
            try {
                zipInputStream.closeEntry();
            } catch (IOException e) {
                LOGGER.error("IOException. ZipInputStream.closeEntry() error.");
            }
            try {
                zipInputStream.close();
            } catch (IOException e) {
                LOGGER.error("zipInputStream close error.");
            }
        }
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LOGGER.error("inputStream close error.");
            }
        }
        if (null != zipFile) {
            try {
                zipFile.close();
            } catch (IOException e) {
                LOGGER.error("zipFile close error.");
            }
        }
    }

    /**
     * Returns the highest numeric suffix among archive names, or 0 when none parses to 1 or more.
     */
    private static int getZipFileIndexFromFolder() {
        LOGGER.info("Enter getZipFileIndexFromFolder");
        int intIndexI;
        int index = 0;
        File fileFolder = new File(DETAIL_CONTENT_FOLDER_PATH);
        // list the file names in the folder
        String[] arrFileNameInFolder = fileFolder.list();

        int fileNumberInFolder = arrFileNameInFolder.length;
        for (int i = 0; i < fileNumberInFolder; i++) {
            String sortFileNameI = arrFileNameInFolder[i];
            // Only names that start with "detail" and end with ".zip" are considered. The text
            // file is ignored even though it shares the prefix.
            if (sortFileNameI.startsWith("detail") && sortFileNameI.endsWith(".zip")) {
                LOGGER.info("The zip file to get index is:{}.", sortFileNameI);
                try {
                    int beginIndex = sortFileNameI.indexOf(UNDERLINE);
                    int endIndex = sortFileNameI.indexOf(".");
                    if (beginIndex >= 0 && endIndex >= 0) {
                        // Takes the text between the first '_' and the first '.'. For
                        // "detailContent_12.zip" that is positions 14 to 15, which gives "12".
                        // "detailContent.zip" has no '_' and is skipped.
                        String stringIndex = sortFileNameI.substring(beginIndex + 1, endIndex);
                        intIndexI = Integer.parseInt(stringIndex);
                        // A suffix of 0 or less, or one below the current maximum, is ignored, and
                        // non-numeric suffixes are only logged.
                        if (intIndexI >= 1 && intIndexI > index) {
                            index = intIndexI;
                        }
                    }
                } catch (NumberFormatException e) {
                    LOGGER.error("NumberFormatException");
                }
            }
        }
        if (index == 0) {
            LOGGER.info("There is no zip file in the folder {}.", AuditLogContent.DETAIL_CONTENT_FOLDER_PATH);
        }
        LOGGER.info("Index is {}", index);
        return index;
    }

    private static void checkBeforeCreateTxtFile() {
        LOGGER.info("Enter checkBeforeCreateTxtFile.");
        int zipIndexToCreate;
        zipIndexToCreate = NUMBER_IN_ZIP_FILE;
        // get the max index in the detailContent.zip files
        int indexGetFromFolder = getZipFileIndexFromFolder();
        if (indexGetFromFolder >= 1) {
            // Numbering always continues from the highest existing index. With archives _3 to _7
            // present, the next one is _8.
            zipIndexToCreate = indexGetFromFolder + 1;
            LOGGER.info("Zip index to create is {}.", zipIndexToCreate);
        }

        String zipFilePathToCreate = DETAIL_CONTENT_FOLDER_PATH + File.separator + "detailContent" + UNDERLINE
                + zipIndexToCreate + ".zip";

        // zip detailContent.txt into detailContent_${zipIndexToCreate}.zip
        if (DownloadFileUtil.zipFiles(DETAIL_CONTENT_FILE_PATH, zipFilePathToCreate)) {
            LOGGER.info("Zip file {} successfully ", zipFilePathToCreate);
            // detailContent.txt is zipped, delete it
            if (DownloadFileUtil.deleteFile(DETAIL_CONTENT_FILE_PATH)) {
                LOGGER.info("Delete detail content file {} successfully ", DETAIL_CONTENT_FILE_PATH);
            }
        } else {
            LOGGER.error("Zip detailCont file failed");
        }

        // only keep ten or fewer zip package
        if (zipIndexToCreate > DEFAULT_ZIP_FILE_NUMBER) {
            int deleteIndex = zipIndexToCreate - DEFAULT_ZIP_FILE_NUMBER;
            String zipFilePathToDelete = DETAIL_CONTENT_FOLDER_PATH + File.separator + "detailContent"
                    + UNDERLINE + deleteIndex + ".zip";
            if (DownloadFileUtil.deleteFile(zipFilePathToDelete)) {
                LOGGER.info("Delete detail content zip file seccessfully.");
            } else {
                LOGGER.error("Delete detail content zip file {} failed.", zipFilePathToDelete);
            }
        }
    }
}
