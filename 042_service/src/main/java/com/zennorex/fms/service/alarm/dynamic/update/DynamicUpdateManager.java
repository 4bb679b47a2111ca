/*
 * Validates a list of alarm definitions and splits it into inserts or updates, depending on
 * whether each ID is already in the static definition cache. It writes both groups through the
 * DAO, then mirrors the change into the cached definition map and the different-source alarm map.
 * updateAlarmDefinition drives this whole path, and checkAlarmDefinition can also be called on its
 * own. The caches are touched only after the DAO returns true, so a failed write leaves them as
 * they were. Result codes are 0 for success, 5 for bad input and 6 for a database failure.
 */
package com.zennorex.fms.service.alarm.dynamic.update;

import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.Result;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.task.DiffSourceAlarmManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.dao.DaoFactory;

/**
 * 告警定义动态更新管理类
 * 
 */
public class DynamicUpdateManager
{
    /** AppLogger */
    private static final AppLogger LOGGER = AppLogger.getInstance(
    	    DynamicUpdateManager.class);

    // 不同source告警定义
    private static final int DIFF_SOURCE_ALARM_DEF = 1;

    // 相同source告警定义
    private static final int SAME_SOURCE_ALARM_DEF = 0;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DynamicUpdateManager dynamicUpdateManager = null;

    /**
     * The DAO chooses its table name when it is constructed, so this manager keeps the name that
     * matched the database at that time. It comes from DaoFactory so that its update runs in one
     * transaction.
     */
    private DynamicUpdateDao dynamicUpdateDao = (DynamicUpdateDao) DaoFactory.getDaoObject(DynamicUpdateDaoImpl.class);

    /**
     * Returns the shared instance, constructing it and its DAO on the first call.
     */
    public static DynamicUpdateManager getInstance()
    {
        if (null == dynamicUpdateManager)
        {
            dynamicUpdateManager = new DynamicUpdateManager();
        }

        return dynamicUpdateManager;
    }

    /**
     * 检查告警定义
     * 
     * @param alarmDefinitionList
     *            需要检查的告警定义
     * @return Result
     *             执行结果
     */
    public Result checkAlarmDefinition(List<AlarmDefinition> alarmDefinitionList)
    {
        LOGGER.debug("[fms] Enter checkAlarmDefinition");
        Result result = new Result();
        // A null or empty list is rejected with code 5 before any element is looked at.
        if (null == alarmDefinitionList || alarmDefinitionList.isEmpty())
        {
            // 告警定义列表不存在
            result.setErrorCode(5);
            LOGGER.error(
                    "[fms] The input pramater: alarmDefinitionList is null or empty.");
            return result;
        }

        // 检查一下输入的列表，更新和插入的值是否有异常
        int iSize = alarmDefinitionList.size();
        AlarmDefinition tmpAlarmDefinition = null;
        String id = null;
        // First pass stops at the first null element or the first ID that FmsUtil.isEmpty rejects.
        // Because of this pass, the duplicate check below can call getSvAlarmId and equals without
        // null checks.
        for (int i = 0; i < iSize; i++)
        {
            tmpAlarmDefinition = alarmDefinitionList.get(i);
            if (null == tmpAlarmDefinition)
            {
                result.setErrorCode(5);
                LOGGER.error(
                        "[fms] The input list has null AlarmDefinition, index: '{}'.",
                        Integer.valueOf(i));
                return result;
            }
            else
            {
                id = tmpAlarmDefinition.getSvAlarmId();
                if (FmsUtil.isEmpty(id))
                {
                    result.setErrorCode(5);
                    LOGGER.error(
                            "[fms] AlarmDefinition ID is null or empty, index: '{}', id: '{}'.",
                            new Object[] {Integer.valueOf(i), id});
                    return result;
                }
            }
        }

        // 检查一下列表中，告警是否有重复的情况。
        String baseId = null;
        String compId = null;
        // Pairwise comparison, quadratic in the list size. For IDs [A, B, A], i=0 meets A again at
        // j=2 and returns 5. This keeps each ID once in the insert and update batches built later.
        for (int i = 0; i < iSize; i++)
        {
            baseId = alarmDefinitionList.get(i).getSvAlarmId();
            for (int j = i + 1; j < iSize; j++)
            {
                compId = alarmDefinitionList.get(j).getSvAlarmId();
                if (baseId.equals(compId))
                {
                    LOGGER.error(
                            "[fms] input alarm defination list has reapeat ons, ID: '{}'.",
                            alarmDefinitionList.get(i).getSvAlarmId());
                    result.setErrorCode(5);
                    return result;
                }
            }
        }

        result.setErrorCode(0);
        LOGGER.debug("[fms] Leave checkAlarmDefinition.");
        return result;
    }

    /**
     * 更新告警定义
     * 
     * @param alarmDefinitionList
     *            需要更新的告警定义
     * @return Result
     *             执行结果
     */
    public Result updateAlarmDefinition(List<AlarmDefinition> alarmDefinitionList)
    {
        LOGGER.debug("[fms] Enter updateAlarmDefinition.");
        Result result = new Result();

        // 检查输入的列表是否有异常
        int iCheckResult = (checkAlarmDefinition(alarmDefinitionList))
                .getErrorCode();
        // Any nonzero check result is reported to the caller as 5.
        if (0 != iCheckResult)
        {
            result.setErrorCode(5);
            return result;
        }

        // Empty lists that separOpList fills; together they hold every input element exactly once.
        List<AlarmDefinition> insertList = new ArrayList<AlarmDefinition>();
        List<AlarmDefinition> updateList = new ArrayList<AlarmDefinition>();

        // 拆分为插入的列表和更新的列表
        separOpList(alarmDefinitionList, insertList, updateList);

        // 跟新数据库要求事务一致性。
        if (!dynamicUpdateDao.updateAlarmDefTable(insertList, updateList))
        {
            // The DAO has already rolled back, so the method returns 6 and skips the cache sync,
            // keeping the caches matched to the table.
            LOGGER.error("[fms] update the input data to DB failed.");
            result.setErrorCode(6);
            return result;
        }

        // 同步缓存中的数据
        syncCahecList(insertList, updateList);

        result.setErrorCode(0);
        LOGGER.debug("[fms] Leave updateAlarmDefinition.");
        return result;
    }

    /**
     * 将告警定义更改同步到缓存中
     * 
     * @param insertList
     *            增加告警定义列表
     * @param updateList
     *            更新告警定义列表
     * @return 无
     */
    private void syncCahecList(List<AlarmDefinition> insertList,
            List<AlarmDefinition> updateList)
    {
        LOGGER.debug("[fms] Enter syncCahecList.");

        // 获取缓存中的告警定义列表
        Map<String, AlarmDefinition> alarmDefMap = AlarmStaticDataManager
                .getInstance().getAlarmDefinitionMap();
        // An alarm ID that has a key in this map is treated as a different-source alarm; its list
        // holds AlarmModel entries.
        Map<String, ArrayList<AlarmModel>> diffSourceAlarmMap = DiffSourceAlarmManager
                .getInstance().getDiffSourceAlarmMap();

        // 增加列表信息
        for (AlarmDefinition alarmDefinition : insertList)
        {
            // IMoType 1 marks a different-source definition, so a new ID of that type gets an
            // empty alarm list. Every inserted definition goes into the definition map.
            if (DIFF_SOURCE_ALARM_DEF == alarmDefinition.getIMoType())
            {
                // 不同source告警更新
                diffSourceAlarmMap.put(alarmDefinition.getSvAlarmId(),
                        new ArrayList<AlarmModel>());
            }
            alarmDefMap.put(alarmDefinition.getSvAlarmId(), alarmDefinition);
        }

        // 更新列表信息
        AlarmDefinition cacheAlarmDef = null;
        for (AlarmDefinition alarmDefinition : updateList)
        {
            // separOpList put this ID in updateList because the cache held it, so the lookup finds
            // the old definition as long as the cache was not changed in between.
            cacheAlarmDef = alarmDefMap.get(alarmDefinition.getSvAlarmId());

            // The old cached type is compared with the new type. Going from 0 to 1 adds an empty
            // list, and going from 1 to 0 removes the entry. An unchanged type, or any type other
            // than 0 or 1, leaves diffSourceAlarmMap as it is, so alarms already listed for the ID
            // are kept.
            if (SAME_SOURCE_ALARM_DEF == cacheAlarmDef.getIMoType()
                    && DIFF_SOURCE_ALARM_DEF == alarmDefinition.getIMoType())
            {
                // 相同source告警更新为不同source告警
                diffSourceAlarmMap.put(alarmDefinition.getSvAlarmId(),
                        new ArrayList<AlarmModel>());
            }

            if (DIFF_SOURCE_ALARM_DEF == cacheAlarmDef.getIMoType()
                    && SAME_SOURCE_ALARM_DEF == alarmDefinition.getIMoType())
            {
                // 不同source告警更新为相同source告警
                diffSourceAlarmMap.remove(alarmDefinition.getSvAlarmId());
            }

            // 更新列表信息
            alarmDefMap.put(alarmDefinition.getSvAlarmId(), alarmDefinition);
        }

        LOGGER.debug("[fms] Leave syncCahecList.");
    }

    /**
     * 判断输入的数据是需要添加到数据库还是更新
     * 
     * @param alarmDefinitionList
     *            需要更新的告警定义
     * @param insertList
     *            需要插入的告警定义
     * @param updateList
     *            需要更新的告警定义
     * @return 无
     */
    private void separOpList(List<AlarmDefinition> alarmDefinitionList,
            List<AlarmDefinition> insertList, List<AlarmDefinition> updateList)
    {
        LOGGER.debug("[fms] Enter separOpList.");
        
        // 获取缓存中的告警定义列表
        Map<String, AlarmDefinition> alarmDefMap = AlarmStaticDataManager
                .getInstance().getAlarmDefinitionMap();
        
        for (AlarmDefinition alarmDefinition : alarmDefinitionList)
        {
            // The cache decides between insert and update, not the table. For example, with A
            // cached and input [A, C], updateList is [A] and insertList is [C].
            if (alarmDefMap.containsKey(alarmDefinition.getSvAlarmId()))
            {
                // 更新列表信息
                updateList.add(alarmDefinition);
            }
            else
            {
                // 插入列表信息
                insertList.add(alarmDefinition);
            }
        }
        LOGGER.warn(
                "[fms] after separate, updateList size: '{}'; insertList size:'{}'.",
                new Object[] {Integer.valueOf(updateList.size()), Integer.valueOf(insertList.size())});
        LOGGER.debug("[fms] Leave separOpList.");
    }

}
