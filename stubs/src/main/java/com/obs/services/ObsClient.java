/*
 * Stand-in for the OBS SDK's client (outside code that no registry serves). It reads objects
 * over HTTP with path-style URLs ({endpoint}/{bucket}/{key}) and signs each request with the
 * access key the way OBS does (HMAC-SHA1 of method, date and resource, "Authorization: OBS
 * ak:signature").
 */
package com.obs.services;

import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads objects and their metadata from an OBS bucket.
 */
public class ObsClient implements Closeable {
    private final String accessKey;

    private final String secretKey;

    private final ObsConfiguration config;

    public ObsClient(String accessKey, String secretKey, ObsConfiguration config) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.config = config;
    }

    /**
     * The metadata of an object (HEAD); versionId may be null.
     */
    public ObjectMetadata getObjectMetadata(String bucketName, String objectKey, String versionId) {
        HttpURLConnection connection = open("HEAD", bucketName, objectKey, versionId);
        try {
            check(connection);
            return metadata(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An object (GET); the caller reads and closes its content.
     */
    public ObsObject getObject(String bucketName, String objectKey, String versionId) {
        HttpURLConnection connection = open("GET", bucketName, objectKey, versionId);
        check(connection);
        ObsObject object = new ObsObject();
        object.setBucketName(bucketName);
        object.setObjectKey(objectKey);
        object.setMetadata(metadata(connection));
        try {
            InputStream in = connection.getInputStream();
            object.setObjectContent(in);
        } catch (IOException e) {
            throw new ObsException("Read object " + objectKey + " failed: " + e.getMessage(), e);
        }
        return object;
    }

    /**
     * Empty in this stub, unlike the OBS SDK, whose client releases its HTTP connection pool on
     * close.
     */
    @Override
    public void close() throws IOException {
        // Each request has its own connection; nothing stays open.
    }

    private HttpURLConnection open(String method, String bucketName, String objectKey, String versionId) {
        String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
        String resource = "/" + bucketName + "/" + key;
        String url = baseUrl() + "/" + encode(bucketName) + "/" + encodePath(key)
            + (versionId == null ? "" : "?versionId=" + encode(versionId));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getSocketTimeout());
            String date = httpDate();
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("Authorization", "OBS " + accessKey + ":" + sign(method + "\n\n\n" + date
                + "\n" + resource + (versionId == null ? "" : "?versionId=" + versionId)));
            return connection;
        } catch (IOException | GeneralSecurityException e) {
            throw new ObsException("Connect to " + url + " failed: " + e.getMessage(), e);
        }
    }

    private static void check(HttpURLConnection connection) {
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ObsException("OBS answered " + code + " " + connection.getResponseMessage(), code);
            }
        } catch (IOException e) {
            throw new ObsException("OBS request failed: " + e.getMessage(), e);
        }
    }

    private static ObjectMetadata metadata(HttpURLConnection connection) {
        ObjectMetadata metadata = new ObjectMetadata();
        // Only the length and type are filled here; the SDK's metadata also carries other answer
        // headers such as the ETag and last-modified time, which stay unset in this stub.
        metadata.setContentLength(connection.getContentLengthLong());
        metadata.setContentType(connection.getContentType());
        return metadata;
    }

    private String baseUrl() {
        String endPoint = config.getEndPoint();
        if (endPoint.startsWith("http://") || endPoint.startsWith("https://")) {
            return endPoint.endsWith("/") ? endPoint.substring(0, endPoint.length() - 1) : endPoint;
        }
        return (config.isHttpsOnly() ? "https://" : "http://") + endPoint;
    }

    private String sign(String stringToSign) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String encodePath(String key) {
        StringBuilder sb = new StringBuilder();
        for (String part : key.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(encode(part));
        }
        return sb.toString();
    }
}
