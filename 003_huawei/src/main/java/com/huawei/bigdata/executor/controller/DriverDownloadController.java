/*
 * Serves POST /driver/download by handing the driverPath from the request body to the injected
 * IDriverDownloadService and turning the result into a Response state. A missing body yields
 * FAILED with a parameter-empty error code for the driver download action. A false result from the
 * service yields FAILED with no description, and an exception yields FAILED with the exception
 * message as the description.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.domain.DriverDownloadRequest;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.job.IDriverDownloadService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "")
@Lazy(true)
public class DriverDownloadController {
    private static final Logger LOG = LoggerFactory.getLogger(DriverDownloadController.class);

    @Autowired
    private IDriverDownloadService driverDownloadService;

    @RequestMapping(value = "/driver/download", method = RequestMethod.POST)
    public Response downloadDriver(@RequestBody DriverDownloadRequest driverDownloadRequest) {
        LOG.info("Begin to download driver jar.");

        Response response = new Response();
        // This check runs before anything is dereferenced, and the service is not called when the
        // body is absent.
        if (null == driverDownloadRequest) {
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.DRIVER_DOWNLOAD,
                    ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }

        try {
            String driverPath = driverDownloadRequest.getDriverPath();
            // The path is forwarded exactly as given, even when it is null or empty.
            if (driverDownloadService.download(driverPath)) {
                LOG.info("Driver jar download successfully.");
                response.setState(Response.State.COMPLETE);
            } else {
                response.setState(Response.State.FAILED);
            }
        } catch (Exception e) {
            LOG.error("Download data source driver jar failed.", e);
            response.setState(Response.State.FAILED);
            response.setErrorDescription(e.getMessage());
        }

        return response;
    }
}
