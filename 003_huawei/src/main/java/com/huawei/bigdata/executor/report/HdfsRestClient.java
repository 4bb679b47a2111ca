/*
 * Talks to HDFS through WebHDFS REST calls on a base URL that the static clients build from the
 * configured HDFS REST address. reload parses that address into a primary and, when a second
 * master is given, a standby; getInstance creates them lazily and returns the standby when the
 * primary's root listing does not answer 200. listFiles and createDir send LISTSTATUS and MKDIRS
 * requests, and fileExistOrNot reads LISTSTATUS results and errors as an existence check.
 */
package com.huawei.bigdata.executor.report;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import io.netty.util.NetUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public final class HdfsRestClient extends RestClient {
    private static final Logger LOG = LoggerFactory.getLogger(HdfsRestClient.class);

    private static String master1;
    private static String master2;
    private static volatile HdfsRestClient instance; // primary
    private static volatile HdfsRestClient instance2; // second
    private static boolean isSingleMaster = false;

    /**
     * Double-checked lazy build like the YARN client, but isActive is evaluated before
     * isSingleMaster, so a single master is still probed on every call and its result is then
     * ignored.
     */
    public static HdfsRestClient getInstance() {
        if (instance == null) {
            synchronized (HdfsRestClient.class) {
                if (instance == null) {
                    reload();
                }
            }
        }

        if (!instance.isActive() && !isSingleMaster) {
            LOG.info("use uri : {}", instance2.getBaseUrl());
            return instance2;
        } else {
            LOG.info("use uri : {}", instance.getBaseUrl());
            return instance;
        }
    }

    /**
     * Same "#" format and parsing as the YARN client, read from ServiceBrokerConfig's HDFS REST
     * address.
     */
    public static void reload() {
        String hdfsAddr = ServiceBrokerConfig.getInstance().getHdfsRestAddr();
        String[] tmps = hdfsAddr.split("#");
        if (tmps.length >= 2) {
            master1 = NetUtil.isValidIpV6Address(tmps[0]) ? "[" + tmps[0] + "]" : tmps[0];

            String ipTmp = StringUtils.substringBeforeLast(tmps[1], ":");
            master2 = NetUtil.isValidIpV6Address(ipTmp) ? "[" + ipTmp + "]" : ipTmp;

            String port = StringUtils.substringAfterLast(tmps[1], ":");
            instance2 = new HdfsRestClient(master2, port);
            instance = new HdfsRestClient(master1, port);
        } else if (tmps.length < 2) {
            isSingleMaster = true;
            String ipTmp = StringUtils.substringBeforeLast(tmps[0], ":");
            master1 = NetUtil.isValidIpV6Address(ipTmp) ? "[" + ipTmp + "]" : ipTmp;
            String port = StringUtils.substringAfterLast(tmps[0], ":");
            instance = new HdfsRestClient(master1, port);
        }

        LOG.info("The master1 ip is : {},master2 ip is : {}", master1, master2);
    }

    /**
     * Always plain http, whatever the security mode.
     */
    private HdfsRestClient(String host, String port) {
        super();
        this.setBaseUrl(String.format(Locale.getDefault(), "http://%s:%s", host, port));
    }

    public boolean isActive() {//hdfs
        // Lists the filesystem root; only a 200 marks the host active.
        String subPath = "/webhdfs/v1/?op=LISTSTATUS";
        LOG.info("isActive url: {}{}", getBaseUrl(), subPath);
        int ret = getStatusCode(subPath);
        LOG.info("status code:" + ret);
        if (ret == HttpStatus.OK.value()) {
            return true;
        } else {
            LOG.info("this uri is not active,we should use another one!");
            return false;
        }
    }

    /**
     * A non-empty listing means the path exists, and a 404 means it does not; any other client
     * error is also reported as existing.
     */
    public boolean fileExistOrNot(String path, String userName)
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {

        try {
            Map files = listFiles(path, userName);
            if (!(files.isEmpty())) {
                return true;
            } else {
                return false;
            }
        } catch (HttpClientErrorException e) {
            if (e.getStatusCode().value() == HttpStatus.NOT_FOUND.value()) {
                return false;
            }
            return true;
        }

    }

    public Map listFiles(String path, String userName)
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {

        // path is appended directly after /webhdfs/v1, so it needs a leading slash: "/tmp" with
        // user "u" gives "/webhdfs/v1/tmp?op=LISTSTATUS&user.name=u".
        String subPath = String.format(Locale.getDefault(), "/webhdfs/v1%s?op=LISTSTATUS&user.name=%s", path, userName);

        LOG.debug("get job info : {}{}", getBaseUrl(), subPath);

        Map res = get(subPath, Map.class, (Map<String, String>) null, null);

        return res;
    }

    public void createDir(String path, String userName)
            throws JsonGenerationException, JsonMappingException, IOException {

        // MKDIRS is sent as a PUT; the response body is discarded, so only exceptions from `put`
        // signal failure.
        String subPath = String.format(Locale.getDefault(), "/webhdfs/v1%s?user.name=%s&op=MKDIRS", path, userName);
        LOG.info("url : {}{}", getBaseUrl(), subPath);
        LOG.info("createDir : {}", path);

        put(subPath, Map.class, (Map<String, String>) null, null);
    }

}
