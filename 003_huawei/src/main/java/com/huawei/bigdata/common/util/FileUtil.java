package com.huawei.bigdata.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers of the executor: text and property files, hashes, copies and downloads.
 */
public final class FileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Lines longer than this are cut, so that a file without line breaks cannot fill the memory.
     */
    private static final int MAX_LINE_LENGTH = 1024 * 1024;

    private static final int TIMEOUT_MS = 60000;

    private FileUtil() {
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(String filePath) throws IOException {
        return new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
    }

    /**
     * Appends the content to the file; writing "" creates the file or leaves it as it is.
     */
    public static boolean writeFile(String content, String filePath) {
        return writefile(content, filePath, true);
    }

    /**
     * Replaces the file's content.
     */
    public static boolean writefile(String content, String filePath) {
        return writefile(content, filePath, false);
    }

    public static boolean writefile(String content, String filePath, boolean isAppend) {
        try {
            Path path = Paths.get(filePath);
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            if (isAppend) {
                Files.write(path, content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
            } else {
                Files.write(path, content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            LOG.error("Write {} failed: {}", filePath, e.getMessage());
            return false;
        }
    }

    /**
     * Empties the file if it exists.
     */
    public static boolean clearFile(String filePath) {
        if (!isFileExist(filePath)) {
            return true;
        }
        return writefile("", filePath, false);
    }

    public static boolean isFileExist(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * The file's properties, or null when it cannot be read.
     */
    public static Properties loadProperties(String filePath) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(filePath);
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
            return properties;
        } catch (IOException e) {
            LOG.error("Load properties {} failed: {}", filePath, e.getMessage());
            return null;
        }
    }

    /**
     * SHA-256 of the file in lower-case hex, or an empty string when it cannot be read.
     */
    public static String getFileSha256(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return Hex.encodeHexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LOG.error("Hash {} failed: {}", filePath, e.getMessage());
            return "";
        }
    }

    public static byte[] tobyteArray(String filePath) {
        try {
            return Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            LOG.error("Read {} failed: {}", filePath, e.getMessage());
            return new byte[0];
        }
    }

    /**
     * The next line, at most MAX_LINE_LENGTH characters of it, or null at the end.
     */
    public static String safeReadLine(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = reader.read()) != -1) {
            if (ch == '\n') {
                return sb.toString();
            }
            if (ch != '\r' && sb.length() < MAX_LINE_LENGTH) {
                sb.append((char) ch);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public static boolean copyFileToLocal(String srcPath, String dstDir) {
        try {
            Path src = Paths.get(srcPath);
            Path dir = Paths.get(dstDir);
            Files.createDirectories(dir);
            Files.copy(src, dir.resolve(src.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LOG.error("Copy {} to {} failed: {}", srcPath, dstDir, e.getMessage());
            return false;
        }
    }

    /**
     * Downloads the object at the OBS URL "<bucket>.<obs endpoint>/<object key>" (the form the
     * callers build) into the folder; the local file's path, or an empty string when the download
     * failed. The object is read path-style over https, as the OBS client reads it.
     */
    public static String downloadFromOBS(String obsUrl, String localDir) {
        HttpURLConnection connection = null;
        try {
            int dot = obsUrl.indexOf('.');
            int slash = obsUrl.indexOf('/', dot);
            URL url = new URL("https://" + obsUrl.substring(dot + 1, slash) + "/" + obsUrl.substring(0, dot)
                + obsUrl.substring(slash));
            String name = Paths.get(url.getPath()).getFileName().toString();
            Path target = Paths.get(localDir).resolve(name);
            Files.createDirectories(target.getParent());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.error("Download {} answered {}.", obsUrl, connection.getResponseCode());
                return "";
            }
            try (InputStream in = connection.getInputStream();
                OutputStream out = Files.newOutputStream(target)) {
                in.transferTo(out);
            }
            return target.toString();
        } catch (IOException | RuntimeException e) {
            LOG.error("Download {} failed: {}", obsUrl, e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
