/*
 * Writes alarm definitions to the alarm-definition table in one annotated transaction. It runs the
 * update batch first, then the insert batch, through one TableOperator bound to the default data
 * source. The constructor picks the table name and upper-cases it when FmsUtil reports GaussDB. A
 * failure in either batch is rolled back by hand and reported as false instead of being thrown, so
 * callers must test the boolean.
 */
package com.zennorex.fms.service.alarm.dynamic.update;

import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.List;
import java.util.Locale;

import org.wcc.framework.business.common.tst.ServiceMethodTransactionRollback;
import org.wcc.framework.business.common.tst.ServiceMethodWithTransaction;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.TableOperator;

/**
 * 告警数据动态更新操作实现类
 * 
 */
public class DynamicUpdateDaoImpl implements DynamicUpdateDao
{
    /** AppLogger */
    private static final AppLogger LOGGER = AppLogger.getInstance(
            DynamicUpdateDaoImpl.class);

    /** 告警定义表 */
    private static final String TBL_ALARM_DEF = 
            " tbl_fm_alarm_definition";

    /** 操作对象 */
    private TableOperator<AlarmDefinition> operator = null;

    /**
     * 构造函数
     */
    protected DynamicUpdateDaoImpl()
    {   
        // 如果采用的是GaussDB，那么表名需要大写。
        if ("GaussDB".equals(FmsUtil.getDBName()))
        {
            // The constant starts with a space, so trim() is required before use. Locale.US keeps
            // the upper-casing independent of the default locale, giving TBL_FM_ALARM_DEFINITION.
            operator = new TableOperator<AlarmDefinition>("SYSDATASOURCE_DEFAULT",
                    TBL_ALARM_DEF.trim().toUpperCase(Locale.US), AlarmDefinition.class);
        }
        else
        {
            // Any other database name, including a null result from getDBName, uses the lower-case
            // name tbl_fm_alarm_definition.
            operator = new TableOperator<AlarmDefinition>("SYSDATASOURCE_DEFAULT",
                    TBL_ALARM_DEF.trim(), AlarmDefinition.class);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @ServiceMethodWithTransaction
    @Override
    public boolean updateAlarmDefTable(List<AlarmDefinition> insertList,
            List<AlarmDefinition> updateList)
    {
        LOGGER.debug("[fms] Enter updateAlarmDefTable.");

        // 首先更新数据
        try
        {
            // A null or empty list skips the batch, so a call with both lists empty returns true
            // without touching the table.
            if (null != updateList && !updateList.isEmpty())
            {
                operator.updateBatch(updateList);
            }
        }
        catch (DBOperatorException dberror)
        {
            // Any failure is logged, rolls the transaction back and is turned into false. The
            // caller never sees the exception.
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] updateBatch occur DBOperatorException.", dberror);
            return false;
        }
        catch (Exception e)
        {
            // Runtime failures get the same rollback and false result as DBOperatorException.
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] updateBatch occur Exception.", e);
            return false;
        }

        // 然后插入数据
        try
        {
            // Runs only if the update batch did not fail. A failure here returns false and rolls
            // back the updates already issued.
            if (null != insertList && !insertList.isEmpty())
            {
                operator.insertBatch(insertList);
            }
        }
        catch (DBOperatorException dberror)
        {
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] insertBatch occur DBOperatorException.", dberror);
            return false;
        }
        catch (Exception e)
        {
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] insertBatch occur Exception.", e);
            return false;
        }

        LOGGER.debug("[fms] Leave updateAlarmDefTable.");
        // True only when each non-empty batch completed without throwing.
        return true;
    }

}
