/*
 * Gathers string constants for stack collection: two separators and a set of result keys. Most
 * keys have the form RESID_OM_STACK_COLLECT_ plus a four-digit number, and UNKNOWN_ERROR uses a
 * RESID_OM_RESPONSE_ key instead.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

/**
 * The class has only public static final String fields, so every value is a compile-time constant
 * that Java inlines into callers; changing a value means recompiling those callers.
 */
public class StackCollectConst {
    /**
     * Despite its name, the value is the at sign, so this separator differs from STRING_COMMA.
     */
    public static final String ERROR_COMMA = "@";
    /**
     * This one holds an actual comma, so the two separator constants are not interchangeable.
     */
    public static final String STRING_COMMA = ",";
    // 已达到采集上限
    public static final String MORE_THAN_MAX_ACTIONS="RESID_OM_STACK_COLLECT_0001";
    // 该任务在该实例下未创建
    public static final String STACK_TASK_NOT_FOUND="RESID_OM_STACK_COLLECT_0002";
    // 该任务正在执行
    public static final String STACK_TASK_IN_PROGRESS="RESID_OM_STACK_COLLECT_0003";
    // 提交栈收集任务失败
    public static final String STACK_TASK_SUBMIT_FAILED="RESID_OM_STACK_COLLECT_0004";
    // 磁盘空间不足
    public static final String DISK_SPACE_NOT_ENOUGH="RESID_OM_STACK_COLLECT_0005";
    // 创建栈收集的文件落盘路径失败
    public static final String STACK_FILE_PATH_CREATE_FAILED="RESID_OM_STACK_COLLECT_0006";
    // 目录不存在
    public static final String DIRECTORY_NOT_EXIST="RESID_OM_STACK_COLLECT_0007";
    // 栈文件不存在
    public static final String STACK_FILE_NOT_EXIST="RESID_OM_STACK_COLLECT_0008";
    // 打包tar文件失败
    public static final String TAR_FILE_FAILED="RESID_OM_STACK_COLLECT_0009";
    // 发送文件到OMS失败
    public static final String SCP_FILE_TO_OMS_FAILED="RESID_OM_STACK_COLLECT_0010";
    // 拷贝文件失败
    public static final String COPY_FILE_FAILED="RESID_OM_STACK_COLLECT_0011";
    // 下载文件失败：文件过大
    public static final String DOWNLOAD_FILE_TOO_LARGE="RESID_OM_STACK_COLLECT_0012";
    // 下载文件失败
    public static final String DOWNLOAD_FILE_FAILED="RESID_OM_STACK_COLLECT_0013";
    // 删除文件失败
    public static final String FILE_DELETE_FAILED="RESID_OM_STACK_COLLECT_0014";
    // 进程不存在
    public static final String PROCESS_NOT_EXIST="RESID_OM_STACK_COLLECT_0015";
    // 栈收集失败
    public static final String STACK_COLLECT_FAILED="RESID_OM_STACK_COLLECT_0016";
    // 栈收集超时
    public static final String STACK_TASK_TIMEOUT="RESID_OM_STACK_COLLECT_0017";
    // 启动持续采集栈任务失败
    public static final String START_CONTINUE_TASK_FAILED="RESID_OM_STACK_COLLECT_0018";
    // 未知错误
    public static final String UNKNOWN_ERROR="RESID_OM_RESPONSE_0001";
}
