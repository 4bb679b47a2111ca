/*
 * Turns backend batch results (a role batch delete, or a batch account operation) into a
 * BatchOperateResponse carrying a state, an error code, a localized description and per-name
 * failure details. Each converter first sets state and code from the top-level return code. If any
 * per-name result map is non-empty, it then forces FAILED and fills errInfoMap with every
 * language's text and failedList with the text for one language. transformLan picks that language.
 * refreshFailMap then turns errInfoMap into one FAILED Response per name for the page.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.UserResultDescEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleBatchDeleteResponse;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.controller.AccessController;
import com.huawei.bigdata.om.web.model.proto.BatchOperateResponse;
import com.huawei.bigdata.om.web.model.proto.OperErrorInfo;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchResponseUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AccessController.class);

    /**
     * Used as the code when the backend response or a per-name return code is missing.
     */
    private static final int ERROR_CODE = -500;

    private static final int SUCCESS_CODE = 0;

    private static final String SUCCESS_DESC = "Operation succeeded.";

    /**
     * 转化服务器错误信息为重新设计的model类型<br>
     *
     * @param roleBatchDeleteResponse
     *            批量接口返回错误信息
     * @param lan
     *            解析语言
     */
    public static BatchOperateResponse converResult(RoleBatchDeleteResponse roleBatchDeleteResponse, String lan)
    {
        BatchOperateResponse rsp = new BatchOperateResponse();

        // A null backend response yields FAILED with code -500 and no description, errInfoMap or
        // failedList.
        if (roleBatchDeleteResponse == null)
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(ERROR_CODE);
            return rsp;
        }

        String traLan = transformLan(lan);
        // The top-level code only sets the initial state; the per-name map below can still
        // override it.
        if (roleBatchDeleteResponse.getRetCode() == SUCCESS_CODE)
        {
            rsp.setState(State.COMPLETE);
            rsp.setErrorCode(SUCCESS_CODE);
            rsp.setErrorDescription(SUCCESS_DESC);
        }
        else
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(roleBatchDeleteResponse.getRetCode());
            // The code is mapped to a resource id, the resource is fetched in all languages, and
            // the text for the normalized language is kept.
            rsp.setErrorDescription(LanguageRepository.getAllLanResById(
                    UserResultDescEnum.getDescIdByCode(roleBatchDeleteResponse.getRetCode())).get(traLan));
        }

        Map<String, Map<String, String>> errInfoMap = new HashMap<String, Map<String, String>>();
        List<OperErrorInfo> failedList = new ArrayList<OperErrorInfo>();
        // A non-empty per-name map forces FAILED even when retCode is 0. Example: retCode 0 with
        // map {"r1": 5} gives state FAILED, error code 0, and one failedList entry for r1 with
        // code 5.
        if (MapUtils.isNotEmpty(roleBatchDeleteResponse.getRetCodeMap()))
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(roleBatchDeleteResponse.getRetCode());
            Map<String, Integer> codeMap = roleBatchDeleteResponse.getRetCodeMap();
            int code = ERROR_CODE;
            String resID = "";
            for (Map.Entry<String, Integer> entry : codeMap.entrySet())
            {
                // Entries with a null or empty name are skipped and appear in neither errInfoMap
                // nor failedList.
                if (StringUtils.isEmpty(entry.getKey()))
                {
                    LOGGER.warn("Get name failed.Skip this entry.");
                    continue;
                }
                else
                {
                    String name = entry.getKey();
                    // A name with no code is still reported as failed, using -500 to pick its
                    // description.
                    if (entry.getValue() == null)
                    {
                        LOGGER.error("Fail to get return code.Name:{},Casued by nothing in codeMap", name);
                        code = ERROR_CODE;
                    }
                    else
                    {
                        code = entry.getValue();
                    }
                    resID = UserResultDescEnum.getDescIdByCode(code);
                    Map<String, String> resMap = LanguageRepository.getAllLanResById(resID);
                    // errInfoMap keeps the text in every language, while failedList below keeps
                    // only the text for traLan.
                    errInfoMap.put(name, resMap);

                    failedList.add(new OperErrorInfo(name, code, resMap.get(traLan)));
                }
            }
            rsp.setErrorInfoMap(errInfoMap);
            rsp.setFailedList(failedList);
            // The overall description is looked up again from the response's current error code,
            // replacing the one set above.
            resID = UserResultDescEnum.getDescIdByCode(rsp.getErrorCode());
            String resStr = LanguageRepository.getAllLanResById(resID).get(traLan);
            rsp.setErrorDescription(resStr);
        }
        return rsp;
    }

    /**
     * 转化服务器错误信息为重新设计的model类型<br>
     *
     * @param batchResponse
     *            批量接口返回错误信息
     * @param lan
     *            解析语言
     */
    public static BatchOperateResponse converResultAccount(BatchAccountResponse batchResponse, String lan)
    {
        BatchOperateResponse rsp = new BatchOperateResponse();

        if (batchResponse == null)
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(ERROR_CODE);
            return rsp;
        }

        String traLan = transformLan(lan);
        if (batchResponse.getResultCode() == SUCCESS_CODE)
        {
            rsp.setState(State.COMPLETE);
            rsp.setErrorCode(SUCCESS_CODE);
            rsp.setErrorDescription(SUCCESS_DESC);
        }
        else
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(batchResponse.getResultCode());
            rsp.setErrorDescription(LanguageRepository.getAllLanResById(
                    UserResultDescEnum.getDescIdByCode(batchResponse.getResultCode())).get(traLan));
        }

        Map<String, Map<String, String>> errInfoMap = new HashMap<String, Map<String, String>>();
        List<OperErrorInfo> failedList = new ArrayList<OperErrorInfo>();
        // Either map being non-empty marks the whole batch as FAILED, whatever the top-level
        // result code.
        if (MapUtils.isNotEmpty(batchResponse.getResultMap())
                || MapUtils.isNotEmpty(batchResponse.getSynResultMap()))
        {
            rsp.setState(State.FAILED);
            rsp.setErrorCode(batchResponse.getResultCode());
            int code = ERROR_CODE;
            String resID = "";

            // resultMap is processed before synResultMap. A name present in both ends with the
            // sync description map in errInfoMap and two entries in failedList.
            if (MapUtils.isNotEmpty(batchResponse.getResultMap()))
                setResultMapErrInfo(batchResponse, traLan, errInfoMap, failedList);
            if (MapUtils.isNotEmpty(batchResponse.getSynResultMap()))
                setSynResultMapErrInfo(batchResponse, traLan, errInfoMap, failedList);
            rsp.setErrorInfoMap(errInfoMap);
            rsp.setFailedList(failedList);
            resID = UserResultDescEnum.getDescIdByCode(rsp.getErrorCode());
            String resStr = LanguageRepository.getAllLanResById(resID).get(traLan);
            // The overall description is recomputed from the top-level result code, replacing the
            // one set earlier.
            rsp.setErrorDescription(resStr);

        }
        return rsp;
    }

    /**
     * 把同步结果中的错误信息加入错误信息表和失败列表<br>
     *
     * @param batchResponse
     * @param traLan
     * @param errInfoMap
     * @param failedList
     */
    private static void setSynResultMapErrInfo(BatchAccountResponse batchResponse, String traLan,
            Map<String, Map<String, String>> errInfoMap, List<OperErrorInfo> failedList)
    {
        // Unlike resultMap entries, sync results carry their own description map, so
        // LanguageRepository is not consulted here.
        Map<String, Result> synResultMap = batchResponse.getSynResultMap();
        for (Map.Entry<String, Result> entry : synResultMap.entrySet())
        {
            if (StringUtils.isEmpty(entry.getKey()))
            {
                LOGGER.warn("Get name failed, Skip this entry.");
                continue;
            }
            else
            {
                String name = entry.getKey();
                // A name with no Result, or with no description map, is skipped entirely and does
                // not count as a failed item.
                if (entry.getValue() == null)
                {
                    LOGGER.error("Fail to get syn user return info.Name:{},Caused by nothing in codeMap", name);
                    @SuppressWarnings("unused")
                    int code = ERROR_CODE;
                    continue;
                }
                else
                {
                    int code = entry.getValue().getResultCode();
                    if ((entry.getValue()).getResultDescriptionMap() == null)
                    {
                        continue;
                    }
                    Map<String, String> resMap = entry.getValue().getResultDescriptionMap();
                    errInfoMap.put(name, resMap);
                    // The stored map is the Result's own description map, shared by reference with
                    // the response.
                    failedList.add(new OperErrorInfo(name, code, resMap.get(traLan)));
                }

            }
        }
    }

    /**
     * 把结果中的错误码转化为错误信息并加入错误信息表和失败列表<br>
     *
     * @param batchResponse
     * @param traLan
     * @param errInfoMap
     * @param failedList
     */
    private static void setResultMapErrInfo(BatchAccountResponse batchResponse, String traLan,
            Map<String, Map<String, String>> errInfoMap, List<OperErrorInfo> failedList)
    {
        Map<String, Result> resultMap = batchResponse.getResultMap();
        for (Map.Entry<String, Result> entry : resultMap.entrySet())
        {
            if (StringUtils.isEmpty(entry.getKey()))
            {
                LOGGER.warn("Get name failed.Skip this entry.");
                continue;
            }
            else
            {
                // Each named entry is recorded as failed, even when its Result is missing.
                String name = entry.getKey();
                int code;
                if (entry.getValue() == null)
                {
                    LOGGER.error("Fail to get return code.Name:{},Caused by nothing in codeMap", name);
                    // With no Result, the code falls back to -500 and the description comes from
                    // that code's resource.
                    code = ERROR_CODE;
                }
                else
                {
                    code = entry.getValue().getResultCode();
                }
                String resID = UserResultDescEnum.getDescIdByCode(code);
                Map<String, String> resMap = LanguageRepository.getAllLanResById(resID);
                errInfoMap.put(name, resMap);

                failedList.add(new OperErrorInfo(name, code, resMap.get(traLan)));
            }
        }

    }

    /**
     * 把language转化为model可以接受的语言值（en-us或zh-cn）<br>
     *
     * @param lan
     * @return
     */
    private static String transformLan(String lan)
    {
        // The match ignores case and anything else, including null, falls back to English.
        // Example: "ZH-CN" gives "zh-cn", and "fr" gives "en-us".
        String traLan;
        if ("en-us".equalsIgnoreCase(lan))
        {
            traLan = "en-us";
        }
        else if ("zh-cn".equalsIgnoreCase(lan))
        {
            traLan = "zh-cn";
        }
        else
        {
            traLan = "en-us";
        }
        return traLan;
    }

    /**
     * 把批量接口返回值转化为页面可以解析的单个服务器返回值<br>
     *
     * @param restResponse
     *            批量接口返回值
     * @return
     */
    public static HashMap<String, Response> refreshFailMap(BatchOperateResponse restResponse)
    {
        // restResponse must not be null, because its error map is read without a check.
        Map<String, Map<String, String>> errInfoMap = restResponse.getErrorInfoMap();
        HashMap<String, Response> responseMap = new HashMap<String, Response>();

        // Each named entry becomes a FAILED Response carrying that name's text in all languages,
        // keyed by the same name.
        if (MapUtils.isNotEmpty(errInfoMap))
        {
            String name = "";
            Map<String, String> resMap = null;
            for (Map.Entry<String, Map<String, String>> entry : errInfoMap.entrySet())
            {
                Response response = new Response();
                response.setState(State.FAILED);
                name = entry.getKey();
                if (StringUtils.isEmpty(name))
                {
                    LOGGER.warn("Get name failed.Skip this entry.");
                    continue;
                }
                else
                {
                    if (MapUtils.isEmpty(entry.getValue()))
                    {
                        LOGGER.error("Get resource string failed.Name:{}", name);
                    }
                    else
                    {
                        resMap = entry.getValue();
                    }
                }
                response.setErrorDescriptionRecoder(resMap);
                responseMap.put(name, response);
            }
        }
        else
        {
            // With no per-name errors the result is an empty map for a COMPLETE response and null
            // for any other state, so callers must handle null.
            if (restResponse.getState() != State.COMPLETE)
            {
                responseMap = null;
            }
        }
        return responseMap;
    }
}
