/*
 * Fetches a cluster install template over REST on a separate thread. Callers receive a Future and
 * read the Cluster once the GET completes.
 */
package com.huawei.bigdata.om.web.service;

import com.huawei.bigdata.om.controller.api.model.Cluster;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class AsynInstallTemplateService {
    private static final Logger LOG = LoggerFactory.getLogger(AsynInstallTemplateService.class);

    @Autowired
    private RestTemplate restTemplate;

    /**
     * get install template asynchronously.
     * 
     * @param url url
     * @return Future<Cluster> the cluster fetched from the url
     * @throws InterruptedException InterruptedException
     */
    @Async
    public Future<Cluster> createInstallTemplate(String url) throws InterruptedException {
        // Because of @Async, a Spring proxy runs this body on an executor thread. The GET response
        // is mapped to Cluster and wrapped in an already-completed AsyncResult.
        LOG.info("Enter create install Template.");
        Cluster cluster = restTemplate.getForObject(url, Cluster.class);
        LOG.info("Leave create install Template.");
        return new AsyncResult<Cluster>(cluster);
    }
}
