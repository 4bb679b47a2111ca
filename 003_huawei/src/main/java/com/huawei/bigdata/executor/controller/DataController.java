/*
 * Accepts a copy job as a JSON body on PUT /data/distcp and binds it to a Job. It forces the job
 * type to DistCp and submits the job through the injected IDataSightService, along with the
 * optional user.name query parameter. The outcome comes back as the plain strings true or false,
 * not as an HTTP status.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.service.job.IDataSightService;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/data")
@Lazy(true)
public class DataController {
    private static final Logger LOG = LoggerFactory.getLogger(DataController.class);

    @Autowired
    private IDataSightService dataSightService;

    /**
     * distcp.
     *
     * @param userName userName
     * @param jobJson jobJson
     * @return "true" if the job was submitted, otherwise "false"
     */
    @RequestMapping(value = "/distcp", method = RequestMethod.PUT)
    public String distcp(@RequestParam(value = "user.name", required = false) String userName,
    @RequestBody String jobJson) {
        // The user name and the raw job body are logged only after passing through the
        // StringHelper and CommUtil filters, not as received.
        LOG.info(String
                .format(Locale.getDefault(), "submit distcp, userName: %s , job: %s",
                StringHelper.replaceBlank(userName), CommUtil.filterSensitive(jobJson)));
        try {
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            // The type is set after parsing, so any jobType sent in the JSON is overwritten.
            job.setJobType("DistCp");
            dataSightService.submitJob(job, userName);
            return "true";
        } catch (JsonParseException e) {
            LOG.error(e.getMessage());
            return "false";
        } catch (JsonMappingException e1) {
            LOG.error(e1.getMessage());
            return "false";
        } catch (IOException e2) {
            LOG.error(e2.getMessage());
            return "false";
        }
    }
}
