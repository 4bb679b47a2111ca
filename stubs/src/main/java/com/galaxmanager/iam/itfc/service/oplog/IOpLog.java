package com.galaxmanager.iam.itfc.service.oplog;

import java.util.Map;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.IamOpLogRequest;
import com.galaxmanager.iam.itfc.model.request.IamOpLogUpdateRequest;
import com.galaxmanager.iam.itfc.model.request.ListOpLogRequest;
import com.galaxmanager.iam.itfc.model.response.DistinctOperateNameResponse;
import com.galaxmanager.iam.itfc.model.response.ListOpLogResponse;
import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.galaxmanager.iam.itfc.model.response.ResultDescResponse;

/**
 * Stand-in for the IAM SDK: the operation (audit) log and the settings of its dumping.
 */
public interface IOpLog
{
    OpLogRecordResponse recordOperationLog(IamOpLogRequest request);

    ResultDescResponse updateOpertationLog(IamOpLogUpdateRequest request);

    ListOpLogResponse listOpertationLog(String loginUser, ListOpLogRequest request, String language);

    ListOpLogResponse exportLog(ListOpLogRequest request, String language);

    ListOpLogResponse exportLogBySNO(ListOpLogRequest request, String language);

    DistinctOperateNameResponse getDistinctOpName();

    Result lstSavingCondition();

    Result updateSavingCondition(Map<String, String> saveConditionMap);
}
