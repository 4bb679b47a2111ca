/*
 * Routes writes and procedure calls to database groups chosen per dimension and partition key.
 * init splits each dimension's comma-separated group ids, creates one DBDAClient per distinct
 * group, shares it among every dimension that lists it, and initializes each client once. Later
 * calls hash the partition key onto the dimension's list, so one key keeps landing on the same
 * group. Health is checked for all groups in parallel, and the collection counts as up if any
 * group is up.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.config.DBDAConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;
import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBGroupsClient {

    private static final Logger log = LogManager.getLogger(DBGroupsClient.class);

    // 维度id和对应的DBDAClient列表
    private Map<String, List<DBDAClient>> dimensionDAClientMap;
    /**
     * Distinct clients keyed by group id; this is the list that init, checkHealth, getStatus and
     * destroy walk.
     */
    private Map<String, DBDAClient> daClientMap = new HashMap<>();
    /**
     * Upper bound, in milliseconds, on how long checkHealth waits for its checker threads.
     */
    private static final int CHECK_HEALTH_WAITTING_TIME = 30000;

    public DBGroupsClient() {
        this.dimensionDAClientMap = new HashMap<>();
    }

    public void init(Map<String, DBDAConfig> daConfigMap, Map<String, String> dimensionDBGroupsMap, PoolConfig poolConfig, int preferencesClientIndex) {
        // 解析dimensionDBGroupsMap，得到每个维度对应的dbDAClient列表
        for (Map.Entry<String, String> entry : dimensionDBGroupsMap.entrySet()) {
            String dimensionId = entry.getKey();
            String dbGroupIds = entry.getValue();
            // Limit -1 keeps empty trailing ids; for example, "a,b," gives three ids, the last one
            // empty, which is then normally missing from daConfigMap and skipped.
            String[] dimensionDBGroups = dbGroupIds.split(",", -1);
            List<DBDAClient> dbDAClientList = new ArrayList<>();

            for (String dbGroupId : dimensionDBGroups) {
                // 得到并初始化DBDAClient
                DBDAConfig dbDAConfig = daConfigMap.get(dbGroupId);
                if (dbDAConfig == null) {
                    // 维度POJO指定了一个不存在的DBGroup
                    log.error("dimensionId={} and dbGroupId={} is not exist!!!", dimensionId, dbGroupId);
                    continue;
                }
                // Reusing the entry from daClientMap gives a group listed by several dimensions
                // one client and one set of connections.
                DBDAClient dbDAClient = daClientMap.get(dbGroupId);
                if (dbDAClient == null) {
                    dbDAClient = new DBDAClient(dbDAConfig, poolConfig, preferencesClientIndex);
                    daClientMap.put(dbGroupId, dbDAClient);
                }
                dbDAClientList.add(dbDAClient);
            }
            // A dimension whose ids all failed still gets an empty list, which getDAClient
            // rejects.
            dimensionDAClientMap.put(dimensionId, dbDAClientList);
        }

        // initialize
        for (Map.Entry<String, DBDAClient> entry : daClientMap.entrySet()) {
            // Runs after all mapping, so each distinct client is initialized once.
            entry.getValue().init();
        }
    }

    /**
     * 并发检测当前是否有可用的数据库
     */
    public boolean checkHealth() {
        // One count per client; with no clients the count is zero, await returns at once, and the
        // result is false.
        CountDownLatch latch = new CountDownLatch(daClientMap.size());
        for (Map.Entry<String, DBDAClient> entry : daClientMap.entrySet()) {
            DBDAClient currnetClient = entry.getValue();
            // A new thread per client on every call; the countDown in finally releases the wait
            // even when a check throws.
            new Thread(() -> {
                try {
                    currnetClient.checkHealth();
                } catch (Throwable e1) {
                    log.error("DBDAClient health check error! id={}", currnetClient.getRtddbGroupId(), e1);
                } finally {
                    latch.countDown();
                }
            }).start();
        }
        // 检测线程检测时间不能超过30s
        try {
            // The return value is ignored: after 30 s the status is read anyway, and unfinished
            // checks keep running and may change the status later.
            latch.await(CHECK_HEALTH_WAITTING_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log.error("GroupsClient health check Interrupted error! ", e);
        }

        // 有一个DBDAClient可用，即返回true
        return getStatus();
    }

    /**
     * 依次检测client的状态
     */
    public boolean getStatus() {
        // The first client found up ends the scan; the order follows the HashMap and is not fixed.
        for (Map.Entry<String, DBDAClient> entry : daClientMap.entrySet()) {
            if (entry.getValue().getStatus()) {
                return true;
            }
        }
        return false;
    }

    // GroupsClient销毁
    public void destroy() {
        log.info("DBGroupsClient destory start.");
        // Each group is destroyed in its own try, so one failure does not stop the rest.
        for (Map.Entry<String, DBDAClient> entry : daClientMap.entrySet()) {
            try {
                entry.getValue().destroy();
                log.info("DBGroupsClient destory success, groupId={}.", entry.getKey());
            } catch (Exception e) {
                log.error("DBGroupsClient destory, groupId={}", entry.getKey(), e);
            }
        }
    }

    /**
     * Runs one client's check on its own thread and counts down in finally, the same pattern as
     * the inline threads in checkHealth.
     */
    class HealthMonitor extends Thread {
        private DBDAClient currnetClient;
        private CountDownLatch latch;

        private HealthMonitor(DBDAClient client, CountDownLatch latch) {
            this.currnetClient = client;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                currnetClient.checkHealth();
            } catch (Throwable e) {
                log.error("DBDAClient health check error! id={}", currnetClient.getRtddbGroupId(), e);
            } finally {
                latch.countDown();
            }
        }
    }

    /***************************** 插入数据用 ******************************/

    public Map<String, Object> insert(String tableName, List<ColumnInfo> columnInfoList, String dimensionId, String partitionKey) throws DBAbortException {
        DBDAClient dbDAClient = getDAClient(dimensionId, partitionKey);
        return dbDAClient.insert(tableName, columnInfoList);
    }

    /**
     * Picks the group by its position in the dimension's list, in the order its ids were listed,
     * instead of by hashing a key.
     */
    public Map<String, Object> batchInsert(String dimensionId, int index, String tableName, List<List<ColumnInfo>> columnInfoLists) {
        List<DBDAClient> dbDAClientList = dimensionDAClientMap.get(dimensionId);
        DBDAClient dbDAClient = dbDAClientList.get(index);
        return dbDAClient.batchInsert(tableName, columnInfoLists);
    }


    /**
     * allBatchInsert接口
     */
    public Map<String, Object> allBatchInsert(Map<String, List<List<ColumnInfo>>> dbDataMap, String dimensionId, String partitionKey) throws DBAbortException {
        DBDAClient dbDAClient = getDAClient(dimensionId, partitionKey);
        return dbDAClient.allBatchInsert(dbDataMap);
    }

    /**
     * 存储过程调用
     */
    public Map<String, Object> callProcedure(String procName, Map<String, Object> parameterMap, String dimensionId, String partitionKey) throws DBAbortException {
        DBDAClient dbDAClient = getDAClient(dimensionId, partitionKey);
        return dbDAClient.callProcedure(procName, parameterMap);
    }

    /**
     * The same key always maps to the same group while the list is unchanged. Example: a hashCode
     * of -7 masked gives 2147483641, and with 3 groups 2147483641 % 3 = 1, so the second group is
     * used.
     */
    private DBDAClient getDAClient(String dimensionId, String partitionKey) throws DBAbortException {
        // 对应的维度不存在
        List<DBDAClient> dbDAClientList = dimensionDAClientMap.get(dimensionId);
        if(dbDAClientList == null || dbDAClientList.size() ==0){
            log.error("dbDAClientList is empty for dimensionId={} ",dimensionId);
            throw new DBAbortException("dbDAClientList is empty for dimensionId=" + dimensionId);
        }
        // 选取DBDAClient对象
        int partitionKeyHashCode = partitionKey.hashCode() & 0x7fffffff; //负数hashcode为正数
        return dbDAClientList.get(partitionKeyHashCode % dbDAClientList.size());
    }

    /**
     * 根据partitionKey计算维度组名，根据不同的维度组进行写入
     */
    public String getRTDDBGroupNameByPartitionKey(String dimensionId, String partitionKey) throws DBAbortException {
        // Uses the same routing as insert, so the name returned is the group a write with this key
        // would reach.
        return getDAClient(dimensionId, partitionKey).getRtddbGroupName();
    }
}
