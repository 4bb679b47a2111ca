package com.huawei.bigdata.executor.prestorest;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes query results as CSV: STANDARD puts the column names first, every value is quoted with
 * quotes doubled inside, and a null value is an empty field.
 */
public class CsvPrinter implements OutputPrinter {
    /**
     * STANDARD writes a header line; NO_HEADER writes the rows only.
     */
    public enum CsvOutputFormat {
        STANDARD(true),
        NO_HEADER(false);

        private final boolean header;

        CsvOutputFormat(boolean header) {
            this.header = header;
        }
    }

    private final List<String> fieldNames;

    private final Writer writer;

    private boolean needHeader;

    public CsvPrinter(List<String> fieldNames, Writer writer, CsvOutputFormat format) {
        this.fieldNames = fieldNames;
        this.writer = writer;
        this.needHeader = format.header;
    }

    /**
     * Writes the rows; complete tells that no row follows them.
     */
    @Override
    public void printRows(List<List<?>> rows, boolean complete) throws IOException {
        if (needHeader) {
            needHeader = false;
            printRow(fieldNames);
        }
        for (List<?> row : rows) {
            printRow(row);
        }
        if (complete) {
            writer.flush();
        }
    }

    /**
     * Writes the header of an empty result, then flushes and closes the writer.
     */
    @Override
    public void finish() throws IOException {
        if (needHeader) {
            needHeader = false;
            printRow(fieldNames);
        }
        writer.flush();
        writer.close();
    }

    private void printRow(List<?> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            Object value = values.get(i);
            if (value != null) {
                sb.append('"').append(String.valueOf(value).replace("\"", "\"\"")).append('"');
            }
        }
        sb.append('\n');
        writer.write(sb.toString());
    }
}
