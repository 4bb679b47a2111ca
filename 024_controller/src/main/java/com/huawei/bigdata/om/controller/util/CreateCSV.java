/*
 * Writes rows as UTF-8 CSV files split into pages of at most METRIC_DOWNLOAD_LIMIT rows, then
 * packs them into a zip. createCSVFileByName checks its arguments, creates the target directory,
 * and has judgeCSVFileByName write each page through createDataFile. It then zips the directory to
 * path plus ".zip" and deletes the directory. Page writers report 0, 1 or 5, while the public
 * entry point reports only RES_CODE_SUCCESS or RES_CODE_ERROR.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import io.netty.util.CharsetUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create a CSV
 */
public class CreateCSV {
    private static final Logger LOG = LoggerFactory.getLogger(CreateCSV.class);

    public static final int RES_CODE_ERROR = 1;

    public static final int RES_CODE_SUCCESS = 0;

    private static final String NEW_LINE = "\n";

    /**
     * The UTF-8 byte-order mark, written raw before any text so that tools which look for it open
     * the CSV as UTF-8.
     */
    private static final byte[] BOM_UTF_8 = new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf};

    /**
     * Page result codes returned by createDataFile; judgeCSVFileByName counts anything other than
     * SUCCESS as a failed page, and only ERROR keeps the file index from advancing.
     */
    private static final int SUCCESS = 0;

    private static final int ERROR = 1;

    private static final int FILE_CREATE_ERROR = 5;

    /**
     * Metric export maximum limit
     */
    public static final int METRIC_DOWNLOAD_LIMIT = 60000;

    /**
     * Create a CSV file
     * @param infoList Save the datalist, the format is String[ ]
     * @param titleList Header Information List
     * @param path Storage location
     * @param filename The file name
     * @return success: 0 error: 1
     */
    public static int createCSVFileByName(List<String[]> infoList, List<String> titleList, String path,
        String filename) {
        LOG.info("enter create csv file name is {} path is {},", filename, path);
        // Any null or empty list, path or file name fails here, before anything is created on
        // disk.
        if (null == infoList || infoList.isEmpty()) {
            LOG.error("paramater is error,infoList is null or empty");
            return RES_CODE_ERROR;
        }
        if (null == titleList || titleList.isEmpty()) {
            LOG.error("paramater is error,titleList is null or empty");
            return RES_CODE_ERROR;
        }
        if (StringUtils.isEmpty(path)) {
            LOG.error("paramater is error, path is null or empty");
            return RES_CODE_ERROR;
        }
        if (StringUtils.isEmpty(filename)) {
            LOG.error("paramater is error, filename is null or empty");
            return RES_CODE_ERROR;
        }
        if (!FileUtil.createDir(path)) {
            return RES_CODE_ERROR;
        }
        if (!judgeCSVFileByName(infoList, titleList, path, filename)) {
            LOG.error("Write csv pages error, file name is {}.", filename);
            return RES_CODE_ERROR;
        }

        LOG.info("enter create csv path name is {},", filename);

        // The archive sits beside the directory, so path /tmp/export becomes /tmp/export.zip, and
        // the directory is removed only after zipping succeeded.
        if (!FileUtil.zipFiles(path, path + ".zip")) {
            return RES_CODE_ERROR;
        }
        try {
            FileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOG.error("Delete directory error. ", e);
            return RES_CODE_ERROR;
        }

        LOG.info("create file sucess.");
        return RES_CODE_SUCCESS;
    }

    /**
     * count the number
     * @param infoList Save the datalist, the format is String[ ]
     * @param titleList Header Information List
     * @param path Storage location
     * @param filename The file name
     * @return true if every page was written, false if any page failed
     */
    public static boolean judgeCSVFileByName(List<String[]> infoList, List<String> titleList, String path,
        String filename) {
        boolean allWritten = true;
        int fileIndex = 0;
        int pageLimit = METRIC_DOWNLOAD_LIMIT;
        // Starts one page below zero so that the first loop step yields the window [0, 60000).
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        // Example: 130000 rows give the windows [0,60000), [60000,120000) and [120000,130000),
        // written as name_0.csv, name_1.csv and name_2.csv; the last window is clamped to the list
        // size.
        while (infoList.size() > endIndex) {
            startIndex += pageLimit;
            endIndex += pageLimit;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            String fileName = String.format(Locale.ENGLISH, "%s_%s.csv", filename, fileIndex);
            int returnCode = createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            if (returnCode == ERROR) {
                LOG.error("Get history data with titles and list are null");
            } else {
                fileIndex++;
            }
            // A failed page does not stop the loop; later pages are still written and only the
            // overall result turns false.
            if (returnCode != SUCCESS) {
                allWritten = false;
            }
        }
        return allWritten;
    }

    /**
     * Writes a header row from titleList, then the rows of info from start (inclusive) to end
     * (exclusive), into path/fileName. Elements may be String[] or List; null elements and any
     * other type are skipped without error.
     */
    public static int createDataFile(List info, int start, int end, List<String> titleList, String path,
        String fileName)

    {
        if (ValidateUtil.isNull(info, start, end, titleList, path, fileName)) {
            LOG.error("createDataFile fail for parameters are start={}, end={}, path={}, fileName={}. ", start, end,
                path, fileName);
            return ERROR;
        }

        // Bounds are checked before the file is opened, so a bad window leaves no partial file;
        // start greater than end passes this check and writes only the header.
        if (titleList.size() <= 0 || start < 0 || end > info.size()) {
            LOG.error("File:" + path + " create error! title is null.");
            return FILE_CREATE_ERROR;
        }

        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        CSVPrinter csvPrinter = null;
        CSVFormat csvFileFormat = CSVFormat.DEFAULT.withRecordSeparator(NEW_LINE);

        try {
            fileOutputStream = new FileOutputStream(path + File.separator + fileName);
            // The mark goes to the byte stream before the writer is wrapped around it, so it comes
            // before the encoded header.
            fileOutputStream.write(BOM_UTF_8);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, CharsetUtil.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            csvPrinter = new CSVPrinter(bufferedWriter, csvFileFormat);

            csvPrinter.printRecord(titleList);

            for (int i = start; i < end; i++) {
                if (info.get(i) != null) {
                    if (info.get(i) instanceof String[]) {
                        csvPrinter.printRecord((Object[])info.get(i));
                    }
                    if (info.get(i) instanceof List) {
                        csvPrinter.printRecord((List)info.get(i));
                    }
                }
            }
            // Closing here flushes the buffered records, so a write failure surfaces as
            // IOException and the page is reported as FILE_CREATE_ERROR; the quiet closes below
            // then only matter on the failure paths.
            csvPrinter.close();
        } catch (IOException e) {
            LOG.error("File: {} create error {}.", path, e);
            return FILE_CREATE_ERROR;
        } finally {
            IOUtils.closeQuietly(csvPrinter);
            IOUtils.closeQuietly(bufferedWriter);
            IOUtils.closeQuietly(outputStreamWriter);
            IOUtils.closeQuietly(fileOutputStream);
        }
        LOG.debug("Write Infomation Number:{} fileName", info.size());

        return SUCCESS;
    }
}
