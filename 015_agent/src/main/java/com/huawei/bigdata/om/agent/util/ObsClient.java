/*
 * Uploads one local file to a given URL with an HTTP PUT, and is run as a command-line entry
 * point. main checks its arguments, builds a client through getHttpClient and sends the file as
 * application/octet-stream. A missing response or status line, or a status of 300 or above, counts
 * as failure. Errors are logged and rethrown as an Exception, and the response and client are
 * closed in finally.
 */
package com.huawei.bigdata.om.agent.util;

import java.io.File;

import javax.net.ssl.SSLContext;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上传日志到OBS服务器
 */
public class ObsClient {
    private static final Logger LOG = LoggerFactory.getLogger(ObsClient.class.getName());

    /**
     * 将日志文件，上传到 OBS 服务器，
     * args[0] 压缩包本地路径 + 名称， args[1] OBS 存放路径
     */
    public static void main(String[] args) throws Exception {
        // Exactly two arguments are required: the local file path and the destination URL.
        if (2 != args.length) {
            LOG.info("args length is not 2, but {}", args.length);
            throw new IllegalArgumentException("args length is not 2, but " + args.length);
        }
        String file = args[0];
        String obsPath = args[1];

        CloseableHttpClient httpClient = getHttpClient();
        HttpPut request = new HttpPut(obsPath);
        request.addHeader("Content-Type", "application/octet-stream");
        // FileEntity reads the file only when the request is sent, so a missing file surfaces as
        // an IOException from execute and is caught below.
        request.setEntity(new FileEntity(new File(file)));
        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(request);
            if (null == response || null == response.getStatusLine()) {
                LOG.error(String.format(" %s is null ", null == response ? "CloseableHttpResponse" : "StatusLine"));
                throw new Exception(String.format(" %s is null ", null == response ? "CloseableHttpResponse" : "StatusLine"));
            } else if (response.getStatusLine().getStatusCode() >= 300) {
                LOG.error(String.format("failed to collect log: %s | %s", response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase()));
                throw new Exception(String.format("failed to collect log: %s | %s",
                        response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase()));
            }
        } catch (Exception e) {
            // The catch also receives the exceptions thrown just above, so their message gains a
            // second prefix, for example "failed to collect log: failed to collect log: 403 |
            // Forbidden". Only the message text is carried into the new exception.
            LOG.error(String.format("failed to collect log: %s", e.getMessage()));
            throw new Exception(String.format("failed to collect log: %s", e.getMessage()));
        } finally {
            if (null != response) {
                response.close();
            }
            if (null != httpClient) {
                httpClient.close();
            }
        }
    }

    /**
     * Registers plain http and https, using the JVM default SSL context and browser-compatible
     * hostname checks, behind a pooling connection manager. URLs with any other scheme have no
     * socket factory.
     */
    private static CloseableHttpClient getHttpClient() throws Exception {
        RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
        ConnectionSocketFactory plainSF = PlainConnectionSocketFactory.INSTANCE;
        registryBuilder.register("http", plainSF);

        // 指定信任密钥存储对象和连接套接字工厂
        SSLContext sslContext;
        LayeredConnectionSocketFactory sslSF;
        sslContext = SSLContexts.createDefault();
        sslSF = new SSLConnectionSocketFactory(sslContext,
                SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registryBuilder.register("https", sslSF);

        return HttpClientBuilder.create()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registryBuilder.build()))
                .build();
    }
}
