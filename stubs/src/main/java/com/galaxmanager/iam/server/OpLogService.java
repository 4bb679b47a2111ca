package com.galaxmanager.iam.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.galaxmanager.iam.itfc.common.IamPair;
import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.request.IamOpLogRequest;
import com.galaxmanager.iam.itfc.model.request.IamOpLogUpdateRequest;
import com.galaxmanager.iam.itfc.model.request.ListOpLogRequest;
import com.galaxmanager.iam.itfc.model.response.DistinctOperateNameResponse;
import com.galaxmanager.iam.itfc.model.response.ListOpLogResponse;
import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.galaxmanager.iam.itfc.model.response.ResultDescResponse;
import com.galaxmanager.iam.itfc.service.oplog.IOpLog;

/**
 * Stand-in for the IAM server's operation log. Each record gets the next record number; its
 * failure reason and detail are kept per locale and given in the language asked for (the other
 * one when that language has none). Searches filter on every field the request sets, order by
 * record number or start time and return one page; times compare as "yyyy-MM-dd HH:mm:ss" text.
 */
public class OpLogService implements IOpLog
{
    private static final String SNO_COLUMN = "columnsno";

    private static final String DESC = "desc";

    private static final String NONE = "-";

    private final Map<Integer, Map<String, String>> failReasons = new HashMap<>();

    private final Map<Integer, Map<String, String>> details = new HashMap<>();

    @Override
    public OpLogRecordResponse recordOperationLog(IamOpLogRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            OpLogBean bean = new OpLogBean();
            int sno = store.nextSno++;
            bean.setSno(sno);
            bean.setOpName(request.getOpNameId());
            bean.setOpLevel(request.getOpLevel());
            bean.setOpUser(request.getOpUser());
            bean.setUserIp(request.getUserIp());
            bean.setOpStartTime(request.getOpStartTime());
            bean.setOpEndTime(request.getOpStopTime());
            bean.setOpResult(request.getOpResult());
            bean.setService(request.getService());
            bean.setSource(request.getSource());
            bean.setInstance(request.getInstance());
            bean.setHosts(request.getHosts());
            store.opLogs.add(bean);
            failReasons.put(sno, copy(request.getOpFailReason()));
            details.put(sno, copy(request.getDetail()));
            OpLogRecordResponse response = Results.fill(new OpLogRecordResponse(), Results.SUCCESS,
                "Operation succeeded.");
            response.setIndexNum(String.valueOf(sno));
            return response;
        }
    }

    @Override
    public ResultDescResponse updateOpertationLog(IamOpLogUpdateRequest request)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            for (OpLogBean bean : store.opLogs)
            {
                if (String.valueOf(bean.getSno()).equals(request.getIndexNum()))
                {
                    bean.setOpEndTime(request.getOpStopTime());
                    bean.setOpResult(request.getOpResult());
                    failReasons.put(bean.getSno(), copy(request.getOpFailReason()));
                    details.put(bean.getSno(), copy(request.getDetail()));
                    return Results.fill(new ResultDescResponse(), Results.SUCCESS, "Operation succeeded.");
                }
            }
            return Results.fill(new ResultDescResponse(), Results.NOT_FOUND, "The record does not exist.");
        }
    }

    @Override
    public ListOpLogResponse listOpertationLog(String loginUser, ListOpLogRequest request, String language)
    {
        return search(request, language, true);
    }

    @Override
    public ListOpLogResponse exportLog(ListOpLogRequest request, String language)
    {
        return search(request, language, true);
    }

    @Override
    public ListOpLogResponse exportLogBySNO(ListOpLogRequest request, String language)
    {
        return search(request, language, false);
    }

    @Override
    public DistinctOperateNameResponse getDistinctOpName()
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            Set<String> names = new LinkedHashSet<>();
            for (OpLogBean bean : store.opLogs)
            {
                names.add(bean.getOpName());
            }
            DistinctOperateNameResponse response = Results.fill(new DistinctOperateNameResponse(), Results.SUCCESS,
                "Operation succeeded.");
            response.setValue(new ArrayList<>(names));
            return response;
        }
    }

    @Override
    public Result lstSavingCondition()
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            Result<Object> result = Results.ok();
            result.setValue(new HashMap<>(store.savingCondition));
            return result;
        }
    }

    @Override
    public Result updateSavingCondition(Map<String, String> saveConditionMap)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (saveConditionMap == null)
            {
                return Results.of(Results.INVALID, "The settings are empty.");
            }
            store.savingCondition.putAll(saveConditionMap);
            return Results.ok();
        }
    }

    private ListOpLogResponse search(ListOpLogRequest request, String language, boolean page)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            List<OpLogBean> matched = new ArrayList<>();
            for (OpLogBean bean : store.opLogs)
            {
                if (matches(bean, request))
                {
                    matched.add(localized(bean, language));
                }
            }
            matched.sort(order(request.getOrderList()));
            ListOpLogResponse response = Results.fill(new ListOpLogResponse(), Results.SUCCESS, "Operation succeeded.");
            response.setTotal(String.valueOf(matched.size()));
            response.setValue(page ? UserManagementService.page(matched, request.getOffset(), request.getLimit())
                : matched);
            return response;
        }
    }

    private OpLogBean localized(OpLogBean bean, String language)
    {
        OpLogBean copy = new OpLogBean();
        copy.setSno(bean.getSno());
        copy.setOpName(bean.getOpName());
        copy.setOpLevel(bean.getOpLevel());
        copy.setOpUser(bean.getOpUser());
        copy.setUserIp(bean.getUserIp());
        copy.setOpStartTime(bean.getOpStartTime());
        copy.setOpEndTime(bean.getOpEndTime());
        copy.setOpResult(bean.getOpResult());
        copy.setService(bean.getService());
        copy.setSource(bean.getSource());
        copy.setInstance(bean.getInstance());
        copy.setHosts(bean.getHosts());
        copy.setOpFailReason(pick(failReasons.get(bean.getSno()), language));
        copy.setDetail(pick(details.get(bean.getSno()), language));
        return copy;
    }

    private static String pick(Map<String, String> texts, String language)
    {
        if (texts == null || texts.isEmpty())
        {
            return NONE;
        }
        String text = texts.get(language);
        return text != null ? text : texts.values().iterator().next();
    }

    private static boolean matches(OpLogBean bean, ListOpLogRequest request)
    {
        return in(request.getOpNameList(), bean.getOpName()) && in(request.getOpLevelList(), bean.getOpLevel())
            && in(request.getServiceList(), bean.getService()) && in(request.getSourceList(), bean.getSource())
            && in(request.getSnoList(), String.valueOf(bean.getSno())) && same(request.getOpUser(), bean.getOpUser())
            && same(request.getUserIp(), bean.getUserIp()) && same(request.getOpResult(), bean.getOpResult())
            && contains(request.getInstance(), bean.getInstance()) && contains(request.getHosts(), bean.getHosts())
            && (isEmpty(request.getOpStartTime()) || (bean.getOpStartTime() != null
                && bean.getOpStartTime().compareTo(request.getOpStartTime()) >= 0))
            && (isEmpty(request.getOpStopTime()) || (bean.getOpStartTime() != null
                && bean.getOpStartTime().compareTo(request.getOpStopTime()) <= 0));
    }

    private static Comparator<OpLogBean> order(List<IamPair<String, String>> orderList)
    {
        Comparator<OpLogBean> comparator = Comparator.comparing(OpLogBean::getSno);
        boolean desc = true;
        if (orderList != null && !orderList.isEmpty())
        {
            IamPair<String, String> first = orderList.get(0);
            if (first.getFirst() != null && !first.getFirst().endsWith(SNO_COLUMN))
            {
                comparator = Comparator.comparing(OpLogBean::getOpStartTime,
                    Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(OpLogBean::getSno);
            }
            desc = DESC.equalsIgnoreCase(first.getSecond());
        }
        return desc ? comparator.reversed() : comparator;
    }

    private static boolean in(List<String> allowed, String value)
    {
        return allowed == null || allowed.isEmpty() || allowed.contains(value);
    }

    private static boolean same(String wanted, String value)
    {
        return isEmpty(wanted) || wanted.equals(value);
    }

    private static boolean contains(String wanted, String value)
    {
        return isEmpty(wanted) || (value != null && value.contains(wanted));
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> copy(Map<String, String> map)
    {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
