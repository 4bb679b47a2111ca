package com.huawei.bigdata.om.web.comparator.clientadmincomparator;

import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.clientadmin.util.ClientAdminUtils;

import java.io.Serializable;

/**
 * 对{@link APIClusterClientInfo} 按 componentList 进行排序
 *
 */
public class ComponentListComparator extends ClientAdminComparator implements Serializable {

    /**
     * 构造方法
     *
     * @param order 排序顺序
     */
    ComponentListComparator(Order order) {
        super(order);
    }

    /**
     * 如果 o1 < o2 返回 -1；
     * 如果 o1 > o2 返回 1；
     * 如果 o1 = o2 返回 0；
     *
     * @param left 比较项1
     * @param right 比较项2
     * @return 排序后序
     */
    @Override
    public int ascComparator(APIClusterClientInfo left, APIClusterClientInfo right) {
        // Compares the comma-joined display strings, so lists order by their first differing
        // character. For example, "HDFS,Yarn" sorts before "Hive", and a null list sorts first.
        return compareToString(ClientAdminUtils.getDisplayComponentList(left.getComponentList()),
                ClientAdminUtils.getDisplayComponentList(right.getComponentList()));
    }
}
