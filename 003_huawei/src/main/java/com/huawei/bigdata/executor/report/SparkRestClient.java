/*
 * Sends JSON GET requests to the "/api/v1" REST API at one or two addresses taken from the
 * configured Spark history UI setting. init runs from the constructor and from reloadConfig: it
 * parses the address, picks http or https from FiMngClient's security mode, builds the base URLs
 * and decides whether HA is on. With HA, each request alternates between the two masters and, on
 * failure, tries the other one once. getWithRetry repeats that whole attempt a set number of
 * times. The lock guards the master fields and the alternation counter.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import io.netty.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * SparkRestClient
 * 客户端访问类
 */
@Component("sparkRestClient")
@Lazy
public class SparkRestClient {
    /**日志*/
    private static final Logger LOG = LoggerFactory.getLogger(SparkRestClient.class);

    /**是否开启ha**/
    private boolean ha = false;

    /**
     * Guards ha, currentMasterId, master1 and master2 against a reload running alongside requests.
     */
    private Object lock = new Object();

    /**
     * Holds 1 or 2, naming the master the next HA request will use.
     */
    private int currentMasterId = 1;

    /**第一个地址*/
    private String master1;

    /**第二个地址*/
    private String master2;

    /** Spring rest 客户端*/
    @Autowired
    RestTemplateClient restTemplateClient;

    /**
     * 客户端访问类
     */
    public SparkRestClient() {
        // Runs before Spring injects restTemplateClient, which is fine because init does not send
        // requests.
        init();
    }

    /** Spring rest 客户端*/
    private RestTemplate getRestTemplate() {
        // restTemplateClient is field-injected, so it is null until injection completes after the
        // constructor.
        return restTemplateClient.getRestTemplate();
    }

    /**
     * 获取master地址
     * @return 地址
     */
    private String getMasterInstance() {
        // With HA, successive calls return master1, master2, master1 and so on; without HA every
        // call returns master1.
        String masterAddr;
        synchronized (lock) {
            if (ha) {
                if (currentMasterId == 1) {
                    masterAddr = master1;
                    currentMasterId = 2;
                } else {
                    masterAddr = master2;
                    currentMasterId = 1;
                }
            } else {
                masterAddr = master1;
            }
        }
        return masterAddr;
    }

    /**
     * 初始化
     */
    private void init() {
        //1、获取ui地址
        String sparkRestAddr = ServiceBrokerConfig.getInstance().getSparkHistoryUiAddress();

        //2、解析ui地址，如果为双ip，表示开启ha
        master2 = null;
        // master2 is cleared just before this call, so a reload from a two-address to a
        // one-address setting turns HA off.
        addressParser(sparkRestAddr);

        //3、判断安全模式
        Boolean isSecurityMode = FiMngClient.getInstance().isSecurityMode();
        String prefix = isSecurityMode ? "https://" : "http://";

        //4、根据不同模式拼接master地址
        String suffix = "/api/v1";
        if (master2 != null) {
            master1 = prefix + master1 + suffix;
            master2 = prefix + master2 + suffix;
            ha = true;
        } else {
            master1 = prefix + master1 + suffix;
            ha = false;
        }
        LOG.info("The master1 ip is : {}, master2 ip is : {}", master1, master2);
    }

    /**
     * 重新加载配置
     */
    public void reloadConfig() {
        // Re-reads the address and the security mode. It runs under the lock so requests never
        // read partially rewritten master fields.
        synchronized (lock) {
            init();
        }
    }

    // address format: ip1#ip2:port or ip:port, the port of the last entry is shared
    /**
     * 地址分析
     * @param sparkAddress 服务器地址
     */
    public void addressParser(String sparkAddress) {
        // IPv6 hosts are wrapped in brackets so the added ":port" stays unambiguous. Only the
        // first two '#' entries are read. The port after the last colon of the second entry is
        // applied to both hosts, while the first entry is used whole. An entry with no colon
        // yields an empty port and leaves a trailing colon.
        String[] tmps = sparkAddress.split("#");
        if (tmps.length >= 2) {
            // For "fe80::1#fe80::2:18080", tmps[0] is a valid IPv6 address, so it becomes
            // "[fe80::1]"; tmps[1] then gives host "fe80::2" and port "18080".
            master1 = NetUtil.isValidIpV6Address(tmps[0]) ? new StringBuilder("[").append(tmps[0]).append("]").toString() : tmps[0];
            String ipTmp = StringUtils.substringBeforeLast(tmps[1], ":");
            master2 = NetUtil.isValidIpV6Address(ipTmp) ? new StringBuilder("[").append(ipTmp).append("]").toString() : ipTmp;
            String port = StringUtils.substringAfterLast(tmps[1], ":");
            master1 = master1 + ":" + port;
            master2 = master2 + ":" + port;
        } else if (tmps.length < 2) {
            String ipTmp = StringUtils.substringBeforeLast(tmps[0], ":");
            master1 = NetUtil.isValidIpV6Address(ipTmp) ? new StringBuilder("[").append(ipTmp).append("]").toString() : ipTmp;
            String port = StringUtils.substringAfterLast(tmps[0], ":");
            master1 = master1 + ":" + port;
        }
    }

    /**
     * 带重试get请求
     * @param subPath 路径
     * @param clazz clazz
     * @param retry 次数
     * @return 返回对象
     */
    @SuppressWarnings("unchecked")
    public <T> T getWithRetry(String subPath, Class<T> clazz, int retry) {
        // retry counts total attempts, and each attempt may reach both masters. A value of 3
        // allows up to three calls with no delay between them, after which the last exception is
        // rethrown. A retry of 0 or less returns null without sending anything.
        while (retry > 0) {
            try {
                return (T) getWithFailover(subPath, clazz);
            } catch (Exception e) {
                retry--;
                if (retry <= 0) {
                    // Rethrowing the caught Exception compiles because getWithFailover throws only
                    // unchecked exceptions.
                    throw e;
                } else {
                    LOG.warn("Failed to get Response for {}, going to retry.", subPath);
                }
            }
        }
        return null;
    }

    private HttpEntity getHttpEntity() {
        // build http header
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<>();
        // Asks for JSON, and the empty string body is sent with the GET.
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        headers.setAccept(acceptableMediaTypes);

        return new HttpEntity("", headers);
    }

    /**
     * failover访问
     * @param subPath 路径
     * @param responseClazz 返回结果类
     * @return 返回对象
     */
    private Object getWithFailover(String subPath, Class responseClazz) {
        // Picking the master also advances the alternation, so the next call starts on the other
        // host even if this one succeeds.
        String master = getMasterInstance();
        String url = master + subPath;
        HttpEntity entity = getHttpEntity();
        try {
            LOG.info("Execute HttpGet from {}", url);
            return httpGet(url, entity, responseClazz);
        } catch (Exception e) {
            if (ha) {
                LOG.debug(e.getMessage(), e);
                LOG.warn("Failed to get Response from {}, trying to failover.", url);
                // Failover happens once: a second failure propagates to getWithRetry, and the
                // alternation counter is left as it is.
                master = getFailoverClient(master);
                url = master + subPath;
                return httpGet(url, entity, responseClazz);
            } else {
                throw e;
            }
        }
    }

    private Object httpGet(String url, HttpEntity entity, Class responseClazz) {
        // With the default error handler, 4xx and 5xx replies and I/O failures throw
        // RestClientException subclasses, which trigger failover or retry in the callers.
        ResponseEntity responseEntity = getRestTemplate().exchange(url, HttpMethod.GET, entity, responseClazz);
        if (responseEntity != null) {
            return responseEntity.getBody();
        }
        return null;
    }

    private String getFailoverClient(String master) {
        synchronized (lock) {
            // Any URL not equal to the current master1, including one picked before a reload
            // rewrote the fields, maps to master1.
            if (master.equals(master1)) {
                return master2;
            } else {
                return master1;
            }
        }
    }
}
