/*
 * Keeps a table of reserved port numbers and the cluster id that owns each, where 0 means free. It
 * loads the table from a properties file at construction and writes each change back.
 * updateHuePortInfo gives the first free port to a cluster on install and frees that cluster's
 * port on uninstall. getHuePortByClusterId looks up the port owned by a cluster.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.google.common.collect.Maps;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.exception.StackLoadException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HuePortPropertyReader {
    private static final Logger LOG = LoggerFactory.getLogger(HuePortPropertyReader.class);
    /**
     * A LinkedHashMap keeps the sorted insertion order from sortHashMap, so both searches always
     * scan ports in ascending key order.
     */
    private Map<String, Integer> huePortCluserIdMap = Maps.newLinkedHashMap();
    private static final String HUE_PORT_PROPERTIES_PATH = "hueport.properties";
    /**
     * The value 0 marks a port as unowned. A cluster id of 0 therefore cannot be told apart from a
     * free port.
     */
    private static final int INIT_HUE_PORT_CLSTERID = 0;
    private static final int HUE_INSTALL = 1;
    private static final int HUE_UNINSTALL  = 0;

    /**
     * Loading happens in the constructor. A value in the file that is not a number makes
     * Integer.parseInt throw, and the bean is not created.
     */
    public HuePortPropertyReader() throws StackLoadException{
        initMap();
    }

    /**
     * Type 1表示Hue安装，0表示Hue卸载
     **/
    public void updateHuePortInfo(int cluserId, int type) {
        LOG.info("HuePortPropertyReader.updateHuePortInfo cluserId:{},type:{}", cluserId,type);
        for(Map.Entry<String, Integer> entry: huePortCluserIdMap.entrySet()) {
            String port = entry.getKey();
            int portClusterId = entry.getValue();
            // Only the first matching entry changes, then the method returns. Example: with
            // {21202:0, 21203:0}, installing cluster 7 gives 21202 to cluster 7. Any type other
            // than 1 or 0 changes nothing. Calling put on an existing key does not change the
            // map's structure, so the loop is not disturbed.
            if (type == HUE_INSTALL && portClusterId == INIT_HUE_PORT_CLSTERID) {
                huePortCluserIdMap.put(port, cluserId);
                updateProperties(port, cluserId + "");
                return;
            } else if ((type == HUE_UNINSTALL) && (portClusterId == cluserId)) {
                huePortCluserIdMap.put(port, INIT_HUE_PORT_CLSTERID);
                updateProperties(port, INIT_HUE_PORT_CLSTERID + "");
                return;
            }
        }
        // Reached only when no entry matched. An uninstall for a cluster that owns no port is
        // silent; a failed install is logged.
        if(type == HUE_INSTALL){
            LOG.error("all hue port is used");
        }
    }
    /**
     *根据集群id获取集群独享port，没获取到，在返回默认正式的hue端口
     **/

    public String getHuePortByClusterId(int clusterId) {
        // Returns the first port in key order whose owner equals clusterId. Passing 0 returns the
        // first free port, not a port owned by a cluster.
        Set<Map.Entry<String, Integer>> entrySet = huePortCluserIdMap.entrySet();
        Iterator iterator = entrySet.iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>)iterator.next();
            String portString = entry.getKey();
            int id = entry.getValue();
            if (id == clusterId) {
                return portString;
            }
        }
        // Returned when no port is owned by the given cluster.
        return "21201";
    }

    /**
     * 初始化map
     **/
    private void initMap() {
        LOG.info("HuePortPropertyReader.initMap");
        Map<String, String> propMap= HandleProperties.readProperties(HUE_PORT_PROPERTIES_PATH);
        sortHashMap(propMap);
    }

    /**
     * 对于管理类，需要实现hue port与集群id之间的映射，keys是hue端口号集合，values是集群id列表
     **/
    private void sortHashMap(Map<String,String> propMap) {
        List<String> list = new ArrayList<>();
        Iterator<String> item = propMap.keySet().iterator();
        while(item.hasNext()) {
            list.add(item.next());
        }
        // The keys are sorted as strings, not as numbers. For example, "9000" sorts after "10000".
        Collections.sort(list);

        Iterator<String> listItem = list.iterator();
        while (listItem.hasNext()) {
            String key = listItem.next();
            huePortCluserIdMap.put(key, Integer.parseInt(propMap.get(key)));
        }
    }

    /**
     * 更新配置文件，修改port对应的集群id
     * @param port 端口号
     * @param clusterId 集群id
     **/
    private void updateProperties(String port, String clusterId) {
        LOG.info("HuePortPropertyReader.updateProperties, port:{}, clusterId:{}", port, clusterId);
        // When either value is empty, the file is left unchanged, but syncFile still runs below.
        if (StringUtils.isEmpty(port) || StringUtils.isEmpty(clusterId)) {
            LOG.warn("key or value is null, do nothing");
        } else {
            HandleProperties.putKeyValue(FilenameUtils.concat(EnvUtil.getControllerConfHome(), HUE_PORT_PROPERTIES_PATH), port, clusterId);
        }
        HaUtil.syncFile(HUE_PORT_PROPERTIES_PATH);
    }
}
