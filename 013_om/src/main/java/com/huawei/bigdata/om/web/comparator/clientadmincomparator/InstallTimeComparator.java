package com.huawei.bigdata.om.web.comparator.clientadmincomparator;

import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;

import java.io.Serializable;

/**
 * 对{@link APIClusterClientInfo} 按 installTime 进行排序
 *
 */
public class InstallTimeComparator extends ClientAdminComparator implements Serializable {

    /**
     * 构造方法
     *
     * @param order 排序顺序
     */
    InstallTimeComparator(Order order) {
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
        // Compares the raw time strings without parsing them. This matches time order only when
        // all values share one format and offset.
        return compareToString(left.getInstallTime(), right.getInstallTime());
    }
}
