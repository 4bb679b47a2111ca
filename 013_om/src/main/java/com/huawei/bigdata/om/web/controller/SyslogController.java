/*
 * Stores and returns the northbound syslog settings kept as a Java properties file at
 * WebUtils.NORTHBOUND_ATTR_FILE. The POST handler checks the license and the body, stamps the
 * current cluster name into the properties, lets NorthboundUtils convert them, writes the file,
 * and has HaUtil sync it. The GET handler loads the same file and returns its properties. Both
 * handlers report failures as localized error descriptions and close their file streams in finally
 * blocks.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.northbound.syslog.NorthboundUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.service.AsynLogsService;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@RequestMapping("/syslog")
@SessionAttributes("webClient")
@EnableAsync
public class SyslogController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(SyslogController.class);

    /**
     * Property key under which the current cluster's name is written into the saved settings.
     */
    private static final String CLUSTER_NAME = "clusterName";

    @Autowired
    AsynLogsService logClient;

    @RequestMapping(value = "/config.do", method = RequestMethod.POST)
    @ResponseBody
    public Response saveNorthboundAttribute(
            @RequestBody Properties northboundAttribute, HttpServletRequest request) {
        LOG.debug("Enter save syslog attribute.");
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(request);

        //check License
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        if (null == northboundAttribute) {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_SYSLOG_0001");
            return response;
        }

        FileOutputStream out = null;
        try {
            // If the current cluster is known, its name overwrites any clusterName the client
            // sent; Properties.put replaces an existing key.
            Cluster cluster = controllerClient.getCurrentClusterInfo();
            if (cluster != null) {
                LOG.info("The clusterName={}", cluster.getName());
                northboundAttribute.put(CLUSTER_NAME, cluster.getName());
            }
            // Conversion failures return at once with the exception message as the description,
            // before the file is opened, so a file that fails conversion is never written.
            try {
                NorthboundUtils.getInstance().convertNorthboundAttribute(northboundAttribute);
            } catch (Exception e) {
                response.setState(State.FAILED);
                response.setErrorDescription(lan, e.getMessage());
                return response;
            }

            // The stream truncates and rewrites the whole file; HaUtil.syncFile is called only
            // after store has written every property.
            out = new FileOutputStream(WebUtils.NORTHBOUND_ATTR_FILE);
            northboundAttribute.store(out, null);
            HaUtil.syncFile(WebUtils.NORTHBOUND_ATTR_FILE);

            response.setState(State.COMPLETE);
        } catch (Exception e) {
            LOG.error("Failed to save syslog attribute.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_SYSLOG_0012");
        } finally {
            // The stream is synced before it is closed; a failure when closing is only logged and
            // does not change the response state.
            SyncIOUtil.sync(out);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error("Failed to sync syslog attribute.");
                }
            }
        }
        LOG.debug("Leave save syslog attribute.");
        return response;
    }

    @RequestMapping(value = "/config.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<Properties> queryNorthboundAttribute(HttpServletRequest request) {
        LOG.debug("Enter query syslog attribute.");
        RESTResponse<Properties> resp = new RESTResponse<>();
        // State starts as FAILED, so only a full successful load below sets COMPLETE and attaches
        // the properties.
        resp.setState(State.FAILED);

        Properties conf = new Properties();
        FileInputStream in = null;

        String lan = WebUtils.getLanFromCookies(request);
        try {

            in = new FileInputStream(WebUtils.NORTHBOUND_ATTR_FILE);
            conf.load(in);
            resp.setResObj(conf);
            resp.setState(State.COMPLETE);

        } catch (Exception e) {
            LOG.error("Query syslog attribute error.");
            resp.setState(State.FAILED);
            resp.setErrorDescription(lan, "RESID_OM_SYSLOG_0013");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("Close FileInputStream error.");
                }
            }
        }
        LOG.debug("Leave query syslog attribute.");
        return resp;
    }
}
