/*
 * Reads text from streams line by line, with a cap on line length. readFile hands a stream to
 * readToBuffer, which decodes it as UTF-8, pulls lines through safeReadLine and joins them with
 * newlines, and readFile then trims the result. A line over the cap throws inside safeReadLine;
 * readToBuffer logs that and keeps the lines already read.
 */
package com.huawei.bigdata.job.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    protected FileUtil() {

    }

    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Default cap of 10,485,760 characters per line, used by the one-argument safeReadLine.
     */
    public static final int MAX_LINE_SIZE = 10 * 1024 * 1024;

    private static final int READ_BUFF_SIZE = 2 * 1024 * 1024;

    /**
     * 解析行，默认长度为MAX_LINE_SIZE
     *
     * @param bufferedReader
     * @return
     * @throws IOException
     */
    public static String safeReadLine(BufferedReader bufferedReader) throws IOException {
        return safeReadLine(bufferedReader, MAX_LINE_SIZE);
    }


    /**
     * Reads one char at a time. Every carriage return is dropped, and a read of 0 or less (end of
     * stream or a NUL char) or a line feed ends the line. The size check runs before each append,
     * so with maxLineLen 3, "abc\n" returns abc while "abcd" throws when d arrives.
     */
    public static String safeReadLine(BufferedReader bufferedReader, int maxLineLen) throws IOException {
        StringBuilder build = new StringBuilder();
        int intC = -1;
        while (true) {
            intC = bufferedReader.read();
            if ('\r' == (char) intC) {
                continue;
            }
            if (0 >= intC || '\n' == (char) intC) {
                break;
            }
            if (build.length() >= maxLineLen) {
                throw new IOException("input too big");
            }
            build.append((char) intC);
        }
        // Null only when reading stopped on a value of 0 or less with nothing collected, so a last
        // line with no line feed is still returned.
        if (0 >= intC && 0 == build.length()) {
            return null;
        }
        return build.toString();
    }

    /**
     * 读取InputStream
     *
     * @param s
     * @return
     */
    public static String readFile(InputStream s) {
        StringBuffer sb = new StringBuffer();

        readToBuffer(sb, s);
        // Trim drops the newline that readToBuffer appends after the last line, plus any
        // whitespace at either end.
        return sb.toString().trim();
    }

    /**
     * 读取InputStream到buff
     *
     * @param buffer
     * @param is
     */
    public static void readToBuffer(StringBuffer buffer, InputStream is) {
        String line = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(inputStreamReader, READ_BUFF_SIZE);

            line = safeReadLine(reader);
            while (null != line) {
                buffer.append(line);
                buffer.append("\n");
                line = safeReadLine(reader);
            }
        } catch (IOException e) {
            LOG.info("read to buffer exception:{}", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("close inputStream exception: {}", e.getMessage());
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LOG.error("close inputStreamReader exception:{}", e.getMessage());
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.error("close bufferedReader exception:{}", e.getMessage());
                }
            }
        }

    }
}
