/*
 * Keeps one shared CAS-authenticated HttpClient built from a keytab file and runs caller requests
 * through it. callWithHttpClient first decides whether the client must be rebuilt: on an explicit
 * refresh, when its age passes the ticket timeout, or when the keytab hash has changed. It does
 * any rebuild under the write lock, then runs the request under the read lock so no request uses a
 * client while it is being replaced. init supplies the web and CAS URLs that buildHttpClient
 * passes to the login call.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.hadoop.om.rest.login.CasLogin;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiManagerLogin {
    private static final Logger LOG = LoggerFactory.getLogger(FiManagerLogin.class);

    /**
     * 6,000,000 ms, i.e. 100 minutes; a client older than this is rebuilt on the next call.
     */
    private static final long CAS_TGT_TIMEOUT = 6000000L;

    private static final int LOGIN_RETRY_TIMES = 10;

    /**
     * Milliseconds slept after each failed login; with 10 attempts a fully failed build blocks for
     * at least 20 seconds.
     */
    private static final int LOGIN_RETRY_SLEEP_TIME = 2000;

    private static final int WAIT_WRITE_LOCK_TIMEOUT = 60;

    private static final int WAIT_READ_LOCK_TIMEOUT = 60;

    /**
     * Requests share the read lock and rebuilding takes the write lock, so a rebuild waits for
     * in-flight requests and blocks new ones until the new client is set.
     */
    private static final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private static final Lock writeLock = readWriteLock.writeLock();

    private static final Lock readLock = readWriteLock.readLock();

    private static FiManagerLogin instance = new FiManagerLogin();

    private static volatile HttpClient httpClient;

    /**
     * Starts at 0, so on the first call the elapsed time exceeds the timeout and that call tries
     * to build a client.
     */
    private static volatile long httpClientCreateTime = 0L;

    private static String webUrl;

    private static String casUrl;

    /**
     * Hash of the keytab whose bytes are cached in keytabData; it changes only when getKeytabData
     * reloads the file during a client build.
     */
    private static String keytabSha256 = "";

    private static byte[] keytabData = null;

    public static FiManagerLogin getInstance() {
        return instance;
    }

    /**
     * 调用request获取response
     *
     * @param requestDetail 发送需要调用cas认证的http请求，RequestFunction的参数是HttpClient，返回值是请求返回的response
     * @param <T> 请求的返回值
     * @return 请求的返回值
     */
    public static <T> T callWithHttpClient(RequestFunction<T, HttpClient> requestDetail) {
        return callWithHttpClient(requestDetail, false);
    }

    /**
     * 调用request获取response
     *
     * @param requestDetail 发送需要调用cas认证的http请求，RequestFunction的参数是HttpClient，返回值是请求返回的response
     * @param refreshHttpClientFlag cas认证错误时候的修复手段，如果为true，则会重建HttpClient
     * @param <T> 请求的返回值
     * @return 请求的返回值
     */
    public static <T> T callWithHttpClient(RequestFunction<T, HttpClient> requestDetail,
            boolean refreshHttpClientFlag) {
        if (needShutdown(refreshHttpClientFlag)) {
            try {
                LOG.info("Wait to shut down client, refreshHttpClientFlag={}.", refreshHttpClientFlag);
                // The condition is checked again once the write lock is held, so when several
                // threads see an expired client only the first rebuilds it; callers passing
                // refreshHttpClientFlag true each rebuild. If the lock is not won within 60
                // seconds, the request proceeds with whatever client exists.
                if (writeLock.tryLock(WAIT_WRITE_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                    try {
                        if (needShutdown(refreshHttpClientFlag)) {
                            LOG.info("Begin to shut down client, refreshHttpClientFlag={}.", refreshHttpClientFlag);
                            shutDown();
                            // If every login attempt fails, httpClient stays null and the request
                            // below returns null.
                            getHttpClient();
                        }
                    } catch (Exception e) {
                        LOG.error("Exception occurs during cas login.", e);
                    } finally {
                        writeLock.unlock();
                    }
                }
            } catch (InterruptedException e) {
                LOG.error("Exception occurs during waiting.", e);
            }
        }

        T response = null;

        try {
            // Returns null when the read lock cannot be taken within 60 seconds, for example while
            // a rebuild is still logging in.
            if (!readLock.tryLock(WAIT_READ_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                return response;
            }

            try {
                if (httpClient == null) {
                    LOG.error("Cas Login failed, httpClient is null.");
                    return null;
                }
                response = requestDetail.apply(httpClient);
            } finally {
                readLock.unlock();
            }
        } catch (InterruptedException | IOException e) {
            LOG.error("Exception occurs during waiting.", e);
        }
        return response;
    }

    private static boolean needShutdown(boolean refreshHttpClientFlag) {
        return refreshHttpClientFlag || isHttpClientTimeout() || keytabFileChanged();
    }

    private static HttpClient getHttpClient() {
        if (null == httpClient) {
            // Double-checked creation: the volatile field is re-read inside the lock so only one
            // thread builds, and the create time is set before the client is published.
            synchronized (FiManagerLogin.class) {
                if (null == httpClient) {
                    HttpClient httpClientTmp = buildHttpClient();
                    httpClientCreateTime = System.currentTimeMillis();
                    httpClient = httpClientTmp;
                }
            }
        }
        return httpClient;
    }

    private static HttpClient buildHttpClient() {
        int retryTimes = 0;
        HttpClient httpClientTmp = null;
        // Makes up to 10 login attempts with a sleep between them; an interrupt restores the
        // thread's interrupt flag and stops retrying. Null is returned if no attempt produced a
        // client.
        while (retryTimes < LOGIN_RETRY_TIMES) {
            try {
                LOG.info("Begin to login cas, retryTimes={}.", retryTimes);
                httpClientTmp = CasLogin.usernameKeytabLogin(casUrl, webUrl, "executor", getKeytabData());
                if (null != httpClientTmp) {
                    LOG.info("Cas login finish, http client create success, httpClientCreateTime={}.",
                            System.currentTimeMillis());
                    break;
                }
                retryTimes++;
                Thread.sleep(LOGIN_RETRY_SLEEP_TIME);
            } catch (InterruptedException e) {
                LOG.error("Exception occurs during waiting.", e);
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                LOG.error("Exception occurs during build http client.", e);
                retryTimes++;
                try {
                    Thread.sleep(LOGIN_RETRY_SLEEP_TIME);
                } catch (InterruptedException e1) {
                    LOG.error("Exception occurs during waiting.", e1);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return httpClientTmp;
    }

    /**
     * Shuts down the old client's connection manager before clearing the field, so getHttpClient
     * then sees null and builds a new client.
     */
    private static synchronized void shutDown() {
        if (httpClient != null) {
            httpClient.getConnectionManager()
                    .shutdown();
            httpClient = null;
            LOG.info("Http client release.");
        }
    }

    private static byte[] getKeytabData() {
        String userKeyFile = FiMngClient.getInstance()
                .getUserKeyTabFilepath();
        return getKeytabData(userKeyFile);
    }

    private static boolean isHttpClientTimeout() {
        long now = System.currentTimeMillis();
        if (now - httpClientCreateTime > CAS_TGT_TIMEOUT) {
            LOG.info("Tgt is timeout, now={}, httpClientCreateTime={}.", new Date(now).toString(),
                    new Date(httpClientCreateTime).toString());
            return true;
        }
        return false;
    }

    private static byte[] getKeytabData(String userKeyFile) {
        String keytabSha256Tmp = FileUtil.getFileSha256(userKeyFile);
        // Re-reads the file when nothing is cached or its hash differs from the recorded one; the
        // clone keeps callers from altering the cached bytes.
        if (null == keytabData || keytabData.length == 0 || !keytabSha256Tmp.contentEquals(keytabSha256)) {
            keytabSha256 = FileUtil.getFileSha256(userKeyFile);
            keytabData = FileUtil.tobyteArray(userKeyFile);
        }
        return keytabData.clone();
    }

    private static boolean keytabFileChanged() {
        String keytabMD5HexTmp = FileUtil.getFileSha256(FiMngClient.getInstance()
                .getUserKeyTabFilepath());
        // Compares the current file hash with the one recorded at the last load, so replacing the
        // keytab triggers a rebuild, which reloads the file and records the new hash.
        if (!keytabMD5HexTmp.contentEquals(keytabSha256)) {
            LOG.info("Keytab file has changed.");
            return true;
        }
        return false;
    }

    /**
     * 初始化 webUrl casUrl
     *
     * @param webUrlVal web url
     * @param casUrlVal cas url
     */
    public void init(String webUrlVal, String casUrlVal) {
        webUrl = webUrlVal;
        casUrl = casUrlVal;
        LOG.info("Initialize fiManagerLogin, webUrl={}, casUrl={}", webUrlVal, casUrlVal);
    }

    /**
     * 带有IOException的函数接口
     *
     * @param <T> 返回值
     * @param <S> 参数
     */
    @FunctionalInterface
    public interface RequestFunction<T, S> {
        /**
         * 函数接口
         *
         * @param s 参数
         * @return 返回值
         * @throws IOException IOException
         */
        T apply(S s) throws IOException;
    }
}
