package com.huawei.bigdata.om.common.rpc;

/**
 * 对Rpc操作的常用函数的封装
 */
@FunctionalInterface
public interface RpcFunction<T, R> {

    /**
     * 处理接口函数不确定特性
     *
     * @param t 需要操作的客户端
     * @return 处理结果
     */
    R apply(T t) throws Exception;
}
