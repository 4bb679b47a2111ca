/*
 * Turns a numeric result code from a service-pool operation into the matching API exception, with
 * each code mapped to a fixed error code and message resource. Both overloads map codes 2, 4, 5,
 * 6, 7, 8 and 500 the same way and return normally for any other code, so a caller continues only
 * when no exception is raised. They differ only in where the code-4 description text comes from.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ServicePoolResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(ServicePoolResourceService.class);

    private static final String ERROR_SCHEDULE_TIME_IS_CONFLICT = "schedule time is conflict";
    private static final String LANGUAGE_ENGLISH = "en-us";

    public void handleErrorCode(int errorCode, String errorDescription) {
        switch (errorCode) {
            case 2:
                throw new InternalServerException("15-5000002", "RESID_OM_API_SSP_0026");
            case 4:
                // A code-4 description containing the schedule-conflict phrase is reported as an
                // InvalidParameterException; any other code-4 text is passed as the message
                // argument of an InternalServerException. A null description here would make
                // contains throw.
                if (errorDescription.contains(ERROR_SCHEDULE_TIME_IS_CONFLICT)) {
                    throw new InvalidParameterException("15-4000025", "RESID_OM_API_SSP_0033");
                }
                throw new InternalServerException("15-5000004", "RESID_OM_API_SSP_0027",
                        errorDescription);
            case 5:
                throw new InternalServerException("15-5000005", "RESID_OM_API_SSP_0028");
            case 6:
                throw new InternalServerException("15-5000006", "RESID_OM_API_SSP_0029");
            case 7:
                throw new InternalServerException("15-5000007", "RESID_OM_API_SSP_0030");
            case 8:
                throw new InternalServerException("15-5000008", "RESID_OM_API_SSP_0031");
            case 500:
                throw new InternalServerException("15-5000500", "RESID_OM_API_SSP_0032");
        }

    }

    public void handleErrorCode(int errorCode, Map<String, String> recoder, String language) {
        switch (errorCode) {
            case 2:
                throw new InternalServerException("15-5000002", "RESID_OM_API_SSP_0026");

            case 4:
                // The conflict test always reads the en-us entry, while the text handed to the
                // exception is the entry for the caller's language. So for code 4 the map must
                // hold an en-us entry, or contains is called on null.
                if (recoder.get(LANGUAGE_ENGLISH).contains(ERROR_SCHEDULE_TIME_IS_CONFLICT)) {
                    throw new InvalidParameterException("15-4000025", "RESID_OM_API_SSP_0033");
                }
                throw new InternalServerException("15-5000004", "RESID_OM_API_SSP_0027",
                        recoder.get(language));
            case 5:
                throw new InternalServerException("15-5000005", "RESID_OM_API_SSP_0028");
            case 6:
                throw new InternalServerException("15-5000006", "RESID_OM_API_SSP_0029");
            case 7:
                throw new InternalServerException("15-5000007", "RESID_OM_API_SSP_0030");
            case 8:
                throw new InternalServerException("15-5000008", "RESID_OM_API_SSP_0031");
            case 500:
                throw new InternalServerException("15-5000500", "RESID_OM_API_SSP_0032");
        }

    }
}
