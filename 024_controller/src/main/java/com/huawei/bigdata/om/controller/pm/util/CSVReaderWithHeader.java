package com.huawei.bigdata.om.controller.pm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.input.BOMInputStream;

/**
 * Reads a CSV file that the controller exported (UTF-8 with a byte order mark and a title row, as
 * CreateCSV writes them): the title row is skipped and the columns are named by the given header.
 */
public final class CSVReaderWithHeader {

    private CSVReaderWithHeader() {
    }

    /**
     * The records of the file after its title row, each column reachable by its header name.
     */
    public static List<CSVRecord> read(String csvFile, String[] header) throws IOException {
        CSVFormat format = CSVFormat.DEFAULT.builder().setHeader(header).setSkipHeaderRecord(true).build();
        try (Reader reader = new InputStreamReader(new BOMInputStream(Files.newInputStream(new File(csvFile).toPath())),
                StandardCharsets.UTF_8);
             CSVParser parser = new CSVParser(reader, format)) {
            return parser.getRecords();
        }
    }
}
