/*
 * Builds a single RestTemplate on top of a pooled Apache HttpClient when this lazily created bean
 * is instantiated. Pool sizes, connection validation, timeouts and keep-alive all come from
 * ServiceBrokerConfig. Configured times are read in seconds and multiplied by MS_CONSTANT where
 * HttpClient expects milliseconds. The client is created in a field initializer, so configuration
 * must be loaded before the bean is first requested, and later config changes are not picked up.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.common.exception.BaseException;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplateClient
 * Rest 模板
 */
@Component("restTemplateClient")
@Lazy
public class RestTemplateClient {
    /**
     * Converts the configured second values to milliseconds.
     */
    private static final int MS_CONSTANT = 1000;

    /**
     * Created once per bean instance; every caller of getRestTemplate shares this template and its
     * connection pool.
     */
    private RestTemplate restTemplate = new RestTemplate(createHttpRequestFactory());

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
    * create http request factory
    *
    * @return request factory
    */
    private ClientHttpRequestFactory createHttpRequestFactory() {
        return new HttpComponentsClientHttpRequestFactory(getHttpClient());
    }

    /**
     * 获取Http客户端
     * @return Http客户端
     */
    private CloseableHttpClient getHttpClient() {
        // Maps each URL scheme to the socket factory the pool uses for it: plain sockets for http,
        // the SSL factory for https.
        RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
        Registry<ConnectionSocketFactory> registry = registryBuilder
                .register("http", new PlainConnectionSocketFactory())
                .register("https", createConnectionSocketFactory())
                .build();

        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(registry);
        connManager.setMaxTotal(ServiceBrokerConfig.getInstance().getHttpclientMaxConnections());
        // The per-route limit applies to each target host and port, and is bounded by the overall
        // total set above.
        connManager.setDefaultMaxPerRoute(ServiceBrokerConfig.getInstance().getHttpclientMaxConnectionsPerRoute());
        // Pooled connections idle longer than this are checked before reuse; a configured 2 gives
        // 2000 ms.
        connManager.setValidateAfterInactivity(
                ServiceBrokerConfig.getInstance().getHttpclientValidateAfterInactivity() * MS_CONSTANT);

        // One value serves three timeouts: connecting, waiting for a pooled connection, and
        // waiting for socket data. A configured 30 gives 30000 ms for each.
        int connectionTimeout = ServiceBrokerConfig.getInstance().getHttpclientConnectionTimeout() * MS_CONSTANT;
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(connectionTimeout)
                .setConnectionRequestTimeout(connectionTimeout)
                .setSocketTimeout(connectionTimeout)
                .build();

        // Honours a server "Keep-Alive: timeout=5" header as 5000 ms. A non-numeric timeout is
        // skipped and the loop moves to the next element. Without a usable value it falls back to
        // the configured keep-alive seconds, where the leading 1L keeps the multiplication in long
        // arithmetic.
        ConnectionKeepAliveStrategy keepAliveStrategy = (response, context) -> {
            HeaderElementIterator it = new BasicHeaderElementIterator(
                response.headerIterator("Keep-Alive"));
            while (it.hasNext()) {
                HeaderElement he = it.nextElement();
                String param = he.getName();
                String value = he.getValue();
                if (value != null && param.equalsIgnoreCase("timeout")) {
                    try {
                        return Long.parseLong(value) * MS_CONSTANT;
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
            // fall back to the configured keep-alive time
            return 1L * ServiceBrokerConfig.getInstance().getHttpclientKeepAliveTime() * MS_CONSTANT;
        };

        // The idle-eviction limit is given in seconds with its TimeUnit, so it is not scaled by
        // MS_CONSTANT. Both eviction options make HttpClient close stale pooled connections in the
        // background.
        return HttpClients.custom()
                .setConnectionManager(connManager)
                .setDefaultRequestConfig(requestConfig)
                .evictExpiredConnections()
                .evictIdleConnections(ServiceBrokerConfig.getInstance().getHttpclientKeepAliveTime(), TimeUnit.SECONDS)
                .setKeepAliveStrategy(keepAliveStrategy)
            .build();
    }

    /**
     * 创建连接socket工厂
     * @return 连接socket工厂
     */
    private ConnectionSocketFactory createConnectionSocketFactory() {
        SSLConnectionSocketFactory connectionSocketFactory;
        try {
            // Uses HttpClient's default SSL socket factory, which relies on the JVM's default SSL
            // context and default hostname verification.
            connectionSocketFactory = SSLConnectionSocketFactory.getSocketFactory();
            return connectionSocketFactory;
        } catch (Exception e) {
            // BaseException is thrown from a method with no throws clause, so it is unchecked and
            // the failure aborts building the bean.
            throw new BaseException(e);
        }
    }
}
