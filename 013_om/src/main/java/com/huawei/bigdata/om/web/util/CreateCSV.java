/*
 * Writes rows of string arrays or lists into CSV files of at most 60000 rows each. Every public
 * writer goes through the ranged createDataFile. That method writes a byte-order mark, the title
 * row and the chosen slice of rows, and returns an integer code. The metric writer leaves its
 * files in the given directory. The two monitor writers create the directory first, zip it into
 * path + ".zip", and delete the directory afterward.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import io.netty.util.CharsetUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 创建CSV文件
 *
 */
public class CreateCSV {
    private static final Logger LOGGER = LoggerFactory.getLogger(CreateCSV.class);

    private static final String NEW_LINE = "\n";

    /**
     * Written as raw bytes before the UTF-8 writer wraps the stream, so it comes before the title
     * row in every file.
     */
    private static final byte[] BOM_UTF_8 = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};

    /**
     * Codes returned by the writers: SUCCESS and ERROR come from argument checks, and
     * FILE_CREATE_ERROR from write failures or empty titles.
     */
    private static final int SUCCESS = 0;

    private static final int ERROR = 1;

    private static final int FILE_CREATE_ERROR = 5;

    /**
     * 创建Metric CSV文件
     *
     * @param infoList 具体操作信息
     * @param titleList 第一行展示的描述信息
     * @param path 生成文件保存路径
     * @return 错误码
     */
    public static int createMetricCSVFile(String clusterName, List<String[]> infoList, List<String> titleList, String path,
                                          String metricName) {
        // Empty data or titles return ERROR before any file is written.
        if (CollectionUtils.isEmpty(infoList)) {
            LOGGER.error("paramater is error, infoList is null or empty");
            return ERROR;
        }
        if (CollectionUtils.isEmpty(titleList)) {
            LOGGER.error("paramater is error,titleList is null or empty");
            return ERROR;
        }
        // The target directory is not created here and nothing is zipped; if path does not exist,
        // each chunk fails with FILE_CREATE_ERROR.
        int fileIndex4Metric = 0;
        int result = SUCCESS;
        int pageLimit = 60000;
        // startIndex begins one page below zero so that the first pass lands on 0. Example: 130000
        // rows give slices [0, 60000), [60000, 120000) and [120000, 130000), with file indexes 0,
        // 1 and 2.
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (infoList.size() > endIndex) {
            startIndex += pageLimit;
            endIndex += pageLimit;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis());
            // The timestamp has one-second resolution, so the trailing index keeps apart the names
            // of chunks written within the same second.
            String fileName = clusterName + "_" + time + "_" + metricName + "_" + fileIndex4Metric + ".csv";
            int returnCode = createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            // ERROR comes only from the argument check in createDataFile. The bounds have already
            // advanced, so the loop moves on without bumping the file index.
            if (returnCode == ERROR) {
                LOGGER.error("Get history data with titles and list are null");
                continue;
            }
            // A write failure becomes the overall result, but the remaining chunks are still
            // attempted.
            if (returnCode == FILE_CREATE_ERROR) {
                result = FILE_CREATE_ERROR;
            }
            fileIndex4Metric++;
        }
          return result;
    }
    /**
     * 创建Monitor CSV文件
     *
     * @param infoList 具体操作信息
     * @param titleList 第一行展示的描述信息
     * @param path 生成文件保存路径
     * @return 错误码
     */
    public static int createMonitorCSVFile(List<String[]> infoList, List<String> titleList, String path) {
        if (CollectionUtils.isEmpty(infoList)) {
            LOGGER.error("paramater is error, infoList is null or empty");
            return ERROR;
        }
        if (CollectionUtils.isEmpty(titleList)) {
            LOGGER.error("paramater is error, titleList is null or empty");
            return ERROR;
        }
        // Creates the working directory whose contents are zipped and then removed below.
        if (!DownloadFileUtil.createDir(path)){
            return ERROR;
        }
        int fileIndex4Monitor = 0;
        int result = SUCCESS;
        int startIndex = 0 - 60000;
        int endIndex = 0;
        while (infoList.size() > endIndex){
            startIndex += 60000;
            endIndex += 60000;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            String fileName =
                    String.format(Locale.ENGLISH, "metricHistoryData_%s_%s.csv",
                            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()), fileIndex4Monitor);
            int returnCode = createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            if (returnCode == ERROR) {
                LOGGER.error("Get history data with titles and list are null");
                continue;
            }
            if (returnCode == FILE_CREATE_ERROR) {
                result = FILE_CREATE_ERROR;
            }
            fileIndex4Monitor++;
        }
        // Zips the whole directory into a sibling named path + ".zip"; a zip failure returns
        // FILE_CREATE_ERROR and leaves the directory in place.
        if (!DownloadFileUtil.zipFiles(path, path + ".zip")) {
            return FILE_CREATE_ERROR;
        }
        try {
            DownloadFileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOGGER.error("Delete directory error for createMonitorCSVFile. ", e);
            // A failed delete returns 6, which matches none of the named codes, even when every
            // chunk was written and zipped.
            return 6;
        }
        return result;
    }

    /**
     * Same paging, zipping and cleanup as createMonitorCSVFile, with file names built from the
     * caller's prefix, a timestamp and the chunk index.
     */
    public static int createMonitorHostCSVFile(List<String[]> infoList, List<String> titleList, String path,
                                               String fileNamePrefix) {
        if (CollectionUtils.isEmpty(infoList)) {
            LOGGER.error("paramater is error, infoList is null or empty");
            return ERROR;
        }
        if (CollectionUtils.isEmpty(titleList)) {
            LOGGER.error("paramater is error,titleList is null or empty");
            return ERROR;
        }
        if (!DownloadFileUtil.createDir(path)){
            return ERROR;
        }
        int pageLimit = 60000;
        int fileIndex4MonitorHost = 0;
        int result = SUCCESS;
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (infoList.size() > endIndex) {
            startIndex += pageLimit;
            endIndex += pageLimit;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            String fileName =
                    String.format(Locale.ENGLISH, fileNamePrefix + "_%s_%s.csv",
                            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()),
                            fileIndex4MonitorHost);
            int returnCode = createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            if (returnCode == ERROR) {
                LOGGER.error("Get history data with titles and list are null");
                continue;
            }
            if (returnCode == FILE_CREATE_ERROR) {
                result = FILE_CREATE_ERROR;
            }
            fileIndex4MonitorHost++;
        }
        if (!DownloadFileUtil.zipFiles(path, path + ".zip")) {
            return FILE_CREATE_ERROR;
        }
        try {
            DownloadFileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOGGER.error("Delete directory error. ", e);
            return 6;
        }
        return result;
    }

    /**
     * 创建CSV文件.
     *
     * @param info 信息
     * @param titleList 第一行展示的描述信息
     * @param path 文件路径
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean createDataFile(List info, List<String> titleList, String path, String fileName) {
        // Writes the whole list as one file and reduces the code to a boolean that is true only
        // for SUCCESS.
        return createDataFile(info, 0, info.size(), titleList, path, fileName) == SUCCESS;
    }

    /**
     * 创建CSV文件.
     *
     * @param info 信息
     * @param start 本次创建CSV个数起始位置
     * @param end 本次创建CSV个数结束位置
     * @param titleList 第一行展示的描述信息
     * @param path 文件路径
     * @param fileName 文件名
     * @return 错误码
     */
    public static int createDataFile(List info, int start, int end, List<String> titleList, String path,
                                     String fileName) {
        // start and end are boxed into the array; the 1 returned equals ERROR, which the paging
        // loops treat as a chunk to skip.
        if (ValidateUtil.isNull(new Object[]{info, start, end, titleList, path, fileName})) {
            LOGGER.error("createDataFile fail for parameters are start={}, end={}, path={}, fileName={}. ", start, end, path,
                    fileName);
            return 1;
        }
        // Empty titles or a range outside the list yield FILE_CREATE_ERROR rather than ERROR; an
        // end at or below start writes only the title row.
        if (titleList.size() > 0 && start >= 0 && end <= info.size()) {
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            BufferedWriter bufferedWriter = null;
            CSVPrinter csvFilePrinter = null;
            // Records end with a bare newline instead of the CRLF that CSVFormat.DEFAULT uses.
            CSVFormat csvFileFormat = CSVFormat.DEFAULT.withRecordSeparator(NEW_LINE);
            try {
                fileOutputStream = new FileOutputStream(path + File.separator + fileName);
                fileOutputStream.write(BOM_UTF_8);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream, CharsetUtil.UTF_8);
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                csvFilePrinter = new CSVPrinter(bufferedWriter, csvFileFormat);
                csvFilePrinter.printRecord(titleList);

                for (int i = start; i < end; i++) {
                    // Null entries, and entries that are neither String[] nor List, are skipped,
                    // so a file can hold fewer rows than end - start.
                    if (info.get(i) != null) {
                        if (info.get(i) instanceof String[]) {
                            csvFilePrinter.printRecord((Object[]) info.get(i));
                        }
                        if (info.get(i) instanceof List) {
                            csvFilePrinter.printRecord((List) info.get(i));
                        }
                    }
                }
                // Closing inside the try flushes the buffered rows, so an I/O error on the final
                // write is caught and reported; the quiet closes in finally then cover streams
                // that are already closed or only partly opened.
                csvFilePrinter.close();
            } catch (IOException e) {
                LOGGER.error("File:" + path + " create error.", e);
                return FILE_CREATE_ERROR;
            } finally {
                IOUtils.closeQuietly(csvFilePrinter);
                IOUtils.closeQuietly(bufferedWriter);
                IOUtils.closeQuietly(outputStreamWriter);
                IOUtils.closeQuietly(fileOutputStream);
            }
            // Logs the size of the whole list, not of the slice written.
            LOGGER.debug("Write Infomation Number {} fileName.", info.size());
            return SUCCESS;
        } else {
            LOGGER.error("File:" + path + " create error! title is null.");
            return FILE_CREATE_ERROR;
        }
    }

}
