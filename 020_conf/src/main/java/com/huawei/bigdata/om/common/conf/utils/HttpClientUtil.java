/*
 * Fetches the body of an HTTP or HTTPS GET as a string, with each request bounded by a timeout.
 * The public methods submit an HttpCall to a fixed pool of ten threads and wait on its Future. The
 * task calls getResponse, which lazily builds one shared HttpClient under a class lock and reuses
 * it afterwards. Because that client is built only once, the timeout and HTTPS socket factory
 * chosen on the first call stay in force for every later URL.
 */
package com.huawei.bigdata.om.common.conf.utils;

import com.huawei.us.common.random.UsSecureRandom;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Http请求应用类 <br/>
 *
 */
public final class HttpClientUtil {

    /**
     * SSL算法名称
     */
    private static final String SSL_CONTEXT_NAME = "TLS";
    /**
     * https协议名称
     */
    private static final String HTTPS_SCHEME = "https";
    /**
     * HTTPS默认端口
     */
    private static final int HTTPS_DEFALUT_PORT = 443;

    /**
     * HttpClient默认的超时时间
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 30 * 1000;

    /**
     * 时间间隔
     */
    private static final int TIMEOUT_INTERVAL_MS = 2 * 1000;

    /**
     * 线程池最大线程数
     */
    private static final int THREAD_NUM = 10;

    /**
     * @see: httpclient对象
     */
    private static HttpClient httpclient = null;

    /**
     * @see: 线程池
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(THREAD_NUM);

    /**
     * @see: 唯一的构造函数
     */
    private HttpClientUtil() {
        // 私有构造方法
    }

    /**
     * @see: 利用指定的url获取响应内容
     * @param url 目标url
     * @return 目标url响应内容
     * @throws Exception http请求时抛出的异常
     */
    public static String getHttpResponse(String url) throws Exception {
        // Uses the 30-second default, which also sets the client-level connect and socket timeouts
        // if this call is the one that builds the shared client.
        return getHttpResponse(url, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    /**
     * @see: 利用指定的url和超时时间获取响应内容
     * @param url 目标url
     * @param timeoutMs 超时时间
     * @return 目标url响应内容
     * @throws Exception http请求时抛出的异常
     */
    public static String getHttpResponse(String url, int timeoutMs) throws Exception {
        // A blank URL is rejected here, before any task is queued.
        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException("Url is blank");
        }

        HttpCall call = new HttpCall(url, timeoutMs);
        Future<String> future = EXECUTOR_SERVICE.submit(call);
        try {
            // For timeoutMs 5000 the caller waits at most 7000 ms, and on expiry get throws
            // TimeoutException to the caller. A failure inside the task arrives wrapped in
            // ExecutionException. A zero or negative timeout waits without limit.
            if (timeoutMs > 0) {
                // 超时时间要设置的比httpclient的超时时间略长
                return future.get(timeoutMs + TIMEOUT_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }

            return future.get();
        } finally {
            // 请求后，利用future打断任务
            future.cancel(true);
        }
    }

    /**
     * @see: 利用指定的url和超时时间获取响应内容
     * @param url 目标url
     * @param timeoutMs 超时时间
     * @return 目标url响应内容
     * @throws Exception http请求时抛出的异常
     */
    private static String getResponse(String url, int timeoutMs) throws Exception {
        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException("Url is blank");
        }

        // The lock ensures that concurrent pool threads build the client only once. A builder is
        // still created on each call, even when it goes unused.
        synchronized (HttpClientUtil.class) {
            HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
            if (null == httpclient) {

                // 若超时时间大于0，则设置超时参数
                if (timeoutMs > 0) {
                    // 设置超时参数
                    RequestConfig requestConfig =
                            RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build();
                    httpClientBuilder.setDefaultRequestConfig(requestConfig);
                }

                // Support HTTPS
                if (StringUtils.startsWith(url, HTTPS_SCHEME)) {
                    SSLContext ctx = SSLContext.getInstance(SSL_CONTEXT_NAME);
                    // Null key and trust managers make the context use the JSSE defaults, with
                    // randomness supplied by UsSecureRandom.
                    ctx.init(null, null, UsSecureRandom.getInstance());

                    @SuppressWarnings("deprecation")
                    SSLSocketFactory ssf = new SSLSocketFactory(ctx);
                    httpClientBuilder.setSSLSocketFactory(ssf);
                }

                // 若无缓存的客户端，则创建一个客户端
                httpclient = httpClientBuilder.build();
            }
        }

        HttpGet httpget = new HttpGet(url);
        try {
            // BasicResponseHandler returns the entity as a string and throws HttpResponseException
            // for a status of 300 or higher.
            return httpclient.execute(httpget, new BasicResponseHandler());
        } catch (Exception e) {
            // Aborting releases the connection held by the failed request before the exception is
            // rethrown.
            httpget.abort();
            throw e;
        }
    }

    /**
     * 在线程池中执行的HTTP GET任务
     *
     */
    private static final class HttpCall implements Callable<String> {
        private String url = null;

        private int timeoutMs;

        /**
         * @param url 目标url
         * @param timeoutMs 超时时间
         */
        public HttpCall(String url, int timeoutMs) {
            this.url = url;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public String call() throws Exception {
            // Runs on a pool thread; the caller's cancel(true) interrupts it once a result arrives
            // or the wait times out.
            return HttpClientUtil.getResponse(this.url, this.timeoutMs);
        }
    }
}
