/*
 * Collects the codes and message resource keys returned by the log search, browsing, download and
 * stack collection APIs, each as a code constant followed by its key constant. The 4000xxx codes
 * cover rejected request parameters, and 4040001 and 4040002 cover search tasks that cannot be
 * found. The 5000xxx codes cover failed calls, searches, path handling, file copying and stack
 * collection. Nothing here is computed: callers pair a code with its key when building an error
 * reply, so changing a value changes what clients receive.
 */
package com.huawei.bigdata.om.web.api.consts;

public class LogErrorConsts {

    // 集群ID为空或者集群ID不存在
    public static final String ERROR_CODE_CLUSTER_ID_EXCEPTION = "23_4000501";
    
    /**
     * Keys 0001 to 0006 match codes 4000501 to 4000506 one for one. The next validation code jumps
     * to key 0013, because keys 0007 to 0012 belong to server-side codes lower in this class.
     */
    public static final String ERROR_MSG_CLUSTER_ID_EXCEPTION = "RESID_OM_API_LOG_0001";
    
    // 查询IP的参数校验失败
    public static final String ERROR_CODE_IP_PATTERN_EXCEPTION = "23_4000502";
    
    public static final String ERROR_MSG_IP_PATTERN_EXCEPTION = "RESID_OM_API_LOG_0002";
    
    // service数量为0或者超过了最大服务个数
    public static final String ERROR_CODE_SERVICES_EXCEPTION = "23_4000503";
    
    public static final String ERROR_MSG_SERVICES_EXCEPTION = "RESID_OM_API_LOG_0003";
    
    // startTime参数为空，或者大于endTime参数
    public static final String ERROR_CODE_STARTTIME_EXCEPTION = "23_4000504";
    
    public static final String ERROR_MSG_STARTTIME_EXCEPTION = "RESID_OM_API_LOG_0004";
    
    // endTime参数为空或者小于系统当前时间
    public static final String ERROR_CODE_ENDTIME_EXCEPTION = "23_4000505";
    
    public static final String ERROR_MSG_ENDTIME_EXCEPTION = "RESID_OM_API_LOG_0005";
    
    // FileName参数为空或者长度没有按照“|”分割
    public static final String ERROR_CODE_FILE_NAME_EXCEPTION = "23_4000506";
    
    public static final String ERROR_MSG_FILE_NAME_EXCEPTION = "RESID_OM_API_LOG_0006";
    
    // keyword参数不合法
    public static final String ERROR_CODE_KEY_WORD_EXCEPTION = "23_4000507";

    /**
     * From keyword to limit, the keys run from 0013 to 0022 in step with codes 4000507 to 4000516.
     */
    public static final String ERROR_MSG_KEY_WORD_EXCEPTION = "RESID_OM_API_LOG_0013";

    // searchScope参数不合法
    public static final String ERROR_CODE_SEARCH_SCOPE_EXCEPTION = "23_4000508";

    public static final String ERROR_MSG_SEARCH_SCOPE_EXCEPTION = "RESID_OM_API_LOG_0014";

    // minLogLevel参数不合法
    public static final String ERROR_CODE_MIN_LOG_LEVEL_EXCEPTION = "23_4000509";

    public static final String ERROR_MSG_MIN_LOG_LEVEL_EXCEPTION = "RESID_OM_API_LOG_0015";

    // searchTimeout参数不是配置文件中searchTimeoutActiveCategory对应的范围中的任意一个
    public static final String ERROR_CODE_TIME_OUT_EXCEPTION = "23_4000510";

    public static final String ERROR_MSG_TIME_OUT_EXCEPTION = "RESID_OM_API_LOG_0016";

    // maxLogNum参数不是配置文件中maxLogNum对应的范围中的任意一个
    public static final String ERROR_CODE_MAX_LOG_NUM_EXCEPTION = "23_4000511";

    public static final String ERROR_MSG_MAX_LOG_NUM_EXCEPTION = "RESID_OM_API_LOG_0017";

    // searchId的长度与配置文件中searchIdLength对应的长度不一致
    public static final String ERROR_CODE_SEARCH_ID_EXCEPTION = "23_4000512";

    public static final String ERROR_MSG_SEARCH_ID_EXCEPTION = "RESID_OM_API_LOG_0018";

    // offset参数不是配置文件的范围中的任意一个
    public static final String ERROR_CODE_OFFSET_EXCEPTION = "23_4000513";

    public static final String ERROR_MSG_OFFSET_EXCEPTION = "RESID_OM_API_LOG_0019";

    // hostName参数不合法
    public static final String ERROR_CODE_HOST_NAME_EXCEPTION = "23_4000514";

    public static final String ERROR_MSG_HOST_NAME_EXCEPTION = "RESID_OM_API_LOG_0020";

    // logLineNo参数不是节点中存在的整数
    public static final String ERROR_CODE_LOG_LINE_NO_EXCEPTION = "23_4000515";

    public static final String ERROR_MSG_LOG_LINE_NO_EXCEPTION = "RESID_OM_API_LOG_0021";

    // limit参数不合法
    public static final String ERROR_CODE_LIMIT_EXCEPTION = "23_4000516";

    public static final String ERROR_MSG_LIMIT_EXCEPTION = "RESID_OM_API_LOG_0022";
    
    // Enable detail为false时line_range_from和line_range_to不为空且不为整数或超出范围
    public static final String ERROR_CODE_LINE_RANGE_EXCEPTION = "23_4000517";
    
    /**
     * The line range and sourceType codes break that step, taking keys 0032 and 0038.
     */
    public static final String ERROR_MSG_LINE_RANGE_EXCEPTION = "RESID_OM_API_LOG_0032";

    // sourceType不合法
    public static final String ERROR_CODE_SOURCE_TYPE_EXCEPTION = "23_4000518";

    public static final String ERROR_MSG_SOURCE_TYPE_EXCEPTION = "RESID_OM_API_LOG_0038";

    // IP未存在
    public static final String ERROR_CODE_IP_NOT_FOUND = "23-4000517";
    
    public static final String ERROR_MSG_IP_NOT_FOUND = "RESID_OM_API_LOG_0034";

    // category参数无效
    public static final String ERROR_CODE_INVALID_CATEGORY_EXCEPTION = "23-4000535";

    /**
     * The category, file path, search time and search timeout codes run from 4000535 to 4000538,
     * with keys 0070, 0073, 0074 and 0075. The highest parameter code in this class is 4000538, so
     * a new one starts at 4000539.
     */
    public static final String ERROR_MSG_INVALID_CATEGORY_EXCEPTION = "RESID_OM_API_LOG_0070";

    // LogFileName无效
    public static final String ERROR_CODE_INVALID_LOGFILENAME_EXCEPTION = "23-5000032";

    /**
     * Unlike the invalid-parameter codes around it, this code sits in the 5000xxx range at
     * 5000032. That places it next to 5000031, used by the file name lookup failure further down,
     * whose key 0071 precedes this key 0072.
     */
    public static final String ERROR_MSG_INVALID_LOGFILENAME_EXCEPTION = "RESID_OM_API_LOG_0072";

    // LogFilePath无效
    public static final String ERROR_CODE_INVALID_LOGFILEPATH_EXCEPTION = "23-4000536";

    public static final String ERROR_MSG_INVALID_LOGFILEPATH_EXCEPTION = "RESID_OM_API_LOG_0073";

    // SearchTime无效
    public static final String ERROR_CODE_INVALID_LOGSEARCHTIME_EXCEPTION = "23-4000537";

    public static final String ERROR_MSG_INVALID_LOGSEARCHTIME_EXCEPTION = "RESID_OM_API_LOG_0074";

    // SearchTimeout无效
    public static final String ERROR_CODE_INVALID_LOGSEARCHTIMEOUT_EXCEPTION = "23-4000538";

    public static final String ERROR_MSG_INVALID_LOGSEARCHTIMEOUT_EXCEPTION = "RESID_OM_API_LOG_0075";

    // searchID未存在
    public static final String ERROR_CODE_SEARCH_ID_NOT_FOUND = "23-4040001";
    
    /**
     * The two not-found codes form their own 4040xxx block, with keys 0023 and 0037, so a third
     * would take 4040003.
     */
    public static final String ERROR_MSG_SEARCH_ID_NOT_FOUND = "RESID_OM_API_LOG_0023";
    
    // 查询的任务不存在
    public static final String ERROR_CODE_SEARCH_ID_NOT_EXITS = "23-4040002";
    
    public static final String ERROR_MSG_SEARCH_ID_NOT_EXITS = "RESID_OM_API_LOG_0037";

    // 任务提交后经过一段时间检测任务仍不存在
    public static final String ERROR_CODE_LOG_EXCEPTION = "23-5000001";
    
    /**
     * Codes 5000001 to 5000005 take keys 0007 to 0011 in order. The path error below jumps to code
     * 5000033 yet keeps key 0012.
     */
    public static final String ERROR_MSG_LOG_EXCEPTION = "RESID_OM_API_LOG_0007";
    
    //URL错误
    public static final String ERROR_CODE_LOG_URL_EXCEPTION = "23-5000002";
    
    public static final String ERROR_MSG_LOG_URL_EXCEPTION = "RESID_OM_API_LOG_0008";
    
    //异步调用错误
    public static final String ERROR_CODE_LOG_ASYNC_EXCEPTION = "23-5000003";
    
    public static final String ERROR_MSG_LOG_ASYNC_EXCEPTION = "RESID_OM_API_LOG_0009";
    
    //sleep一个时间错误
    public static final String ERROR_CODE_LOG_TIME_EXCEPTION = "23-5000004";
    
    public static final String ERROR_MSG_LOG_TIME_EXCEPTION = "RESID_OM_API_LOG_0010";
    
    //service服务错误
    public static final String ERROR_CODE_LOG_SERVICE_EXCEPTION = "23-5000005";
    
    public static final String ERROR_MSG_LOG_SERVICE_EXCEPTION = "RESID_OM_API_LOG_0011";
    
    //日志路径错误
    public static final String ERROR_CODE_LOG_PATH_EXCEPTION = "23-5000033";
    
    public static final String ERROR_MSG_LOG_PATH_EXCEPTION = "RESID_OM_API_LOG_0012";
    
    //查询服务器获取查询列表失败
    public static final String ERROR_CODE_GET_SEARCH_LIST_EXCEPTION = "23-5000006";
    
    /**
     * Codes 5000006 to 5000013 take keys 0024 to 0031 in order. They cover the stages of a search
     * or download: listing, launching, progress, browsing, path handling, name parsing and
     * copying.
     */
    public static final String ERROR_MSG_GET_SEARCH_LIST_EXCEPTION = "RESID_OM_API_LOG_0024";
    
    //发起关键字查询失败
    public static final String ERROR_CODE_LAUCH_SEARCH_EXCEPTION = "23-5000007";
    
    public static final String ERROR_MSG_LAUCH_SEARCH_EXCEPTION = "RESID_OM_API_LOG_0025";
    
    //查询查询进度失败
    public static final String ERROR_CODE_GET_SEARCH_PROGRESS_EXCEPTION = "23-5000008";
    
    public static final String ERROR_MSG_GET_SEARCH_PROGRESS_EXCEPTION = "RESID_OM_API_LOG_0026";
    
    //浏览日志失败
    public static final String ERROR_CODE_BROWSE_LOG_EXCEPTION = "23-5000009";
    
    public static final String ERROR_MSG_BROWSE_LOG_EXCEPTION = "RESID_OM_API_LOG_0027";
    
    //获取日志路径错误
    public static final String ERROR_CODE_GET_LOG_PATH_EXCEPTION = "23-5000010";
    
    public static final String ERROR_MSG_GET_LOG_PATH_EXCEPTION = "RESID_OM_API_LOG_0028";
    
    //日志名称解析失败
    public static final String ERROR_CODE_PARSE_LOG_NAME_EXCEPTION = "23-5000011";
    
    public static final String ERROR_MSG_PARSE_LOG_NAME_EXCEPTION = "RESID_OM_API_LOG_0029";
    
    //生成日志路径失败
    public static final String ERROR_CODE_MAKE_LOG_PATH_EXCEPTION = "23-5000012";
    
    public static final String ERROR_MSG_MAKE_LOG_PATH_EXCEPTION = "RESID_OM_API_LOG_0030";
    
    //scp命令失败
    public static final String ERROR_CODE_SCP_LOG_EXCEPTION = "23-5000013";
    
    public static final String ERROR_MSG_SCP_LOG_EXCEPTION = "RESID_OM_API_LOG_0031";
    
    //enough_ACTIONS敬请期待
    public static final String ERROR_CODE_ENOUGH_ACTIONS = "23-5000014";
    
    /**
     * Key 0033 goes with 5000014, and keys 0035 and 0036 go with the two stop codes below. Key
     * 0034 belongs to the IP not found code above, so keys interleave across code blocks.
     */
    public static final String ERROR_MSG_ENOUGH_ACTIONS = "RESID_OM_API_LOG_0033";
    
    //终止查询失败
    public static final String ERROR_CODE_STOP_LOG_EXCEPTION = "23-5000015";
    
    public static final String ERROR_MSG_STOP_LOG_EXCEPTION = "RESID_OM_API_LOG_0035";
    
    //半终止查询失败
    public static final String ERROR_CODE_HALF_STOP_LOG_EXCEPTION = "23-5000016";
    
    public static final String ERROR_MSG_HALF_STOP_LOG_EXCEPTION = "RESID_OM_API_LOG_0036";

    //获取日志文件名错误
    public static final String ERROR_CODE_GET_LOGFILENAME_EXCEPTION = "23-5000031";

    /**
     * The highest message key in this class is 0075, so a new key would start at 0076. Keys 0039
     * to 0054 are not used here.
     */
    public static final String ERROR_MSG_GET_LOGFILENAME_EXCEPTION = "RESID_OM_API_LOG_0071";
    
    /**
     * 抓栈定义错误
     */
    // 从前端获取参数出现异常或后台服务出现异常.
    public static final String ERROR_CODE_STACK_REQUEST_PARAMETER_EXCEPTION = "23-5000017";
    
    /**
     * The stack collection codes 5000017 to 5000030 pair with keys 0055 to 0069, skipping 0066.
     * The highest server code in this class is 5000033, so a new one starts at 5000034.
     */
    public static final String ERROR_MSG_STACK_REQUEST_PARAMETER_EXCEPTION = "RESID_OM_API_LOG_0055";
    
    // 集群异常.
    public static final String ERROR_CODE_STACK_COLLECT_EXCEPTION = "23-5000018";
    
    public static final String ERROR_MSG_STACK_COLLECT_EXCEPTION = "RESID_OM_API_LOG_0056";
    
    // 找不到任务.
    public static final String ERROR_CODE_STACK_TASK_NOT_FOUNT_EXCEPTION = "23-5000019";
    
    public static final String ERROR_MSG_STACK_TASK_NOT_FOUNT_EXCEPTION = "RESID_OM_API_LOG_0057";
    
    // 抓栈下载异常.
    public static final String ERROR_CODE_STACK_DOWNLOAD_EXCEPTION = "23-5000020";
    
    public static final String ERROR_MSG_STACK_DOWNLOAD_EXCEPTION = "RESID_OM_API_LOG_0058";
    
    // 下载任务文件为空.
    public static final String ERROR_CODE_STACK_DOWNLOAD_EMPTY_EXCEPTION = "23-5000021";
    
    public static final String ERROR_MSG_STACK_DOWNLOAD_EMPTY_EXCEPTION = "RESID_OM_API_LOG_0059";
    
    // 查询任务失败.
    public static final String ERROR_CODE_STACK_TASK_QUERY_EXCEPTION = "23-5000022";
    
    public static final String ERROR_MSG_STACK_TASK_QUERY_EXCEPTION = "RESID_OM_API_LOG_0060";
    
    // 存在正在进行的抓栈任务.
    public static final String ERROR_CODE_STACK_TASK_IN_PROGRESS_EXCEPTION = "23-5000023";
    
    public static final String ERROR_MSG_STACK_TASK_IN_PROGRESS_EXCEPTION = "RESID_OM_API_LOG_0061";
    
    // 超过最大同时执行任务数.
    public static final String ERROR_CODE_STACK_TASK_MORE_THAN_MAX_EXCEPTION = "23-5000024";
    
    public static final String ERROR_MSG_STACK_TASK_MORE_THAN_MAX_EXCEPTION = "RESID_OM_API_LOG_0062";
    
    // 安全模式下管理节点空间不足.
    public static final String ERROR_CODE_STACK_DISK_NOT_ENOUGH_EXCEPTION = "23-5000025";
    
    public static final String ERROR_MSG_STACK_DISK_NOT_ENOUGH_EXCEPTION = "RESID_OM_API_LOG_0063";
    
    // 生成部分集群抓栈临时路径失败.
    public static final String ERROR_CODE_STACK_CREATE_PATH_EXCEPTION = "23-5000026";
    
    public static final String ERROR_MSG_STACK_CREATE_PATH_EXCEPTION = "RESID_OM_API_LOG_0064";
    
    // 提交抓栈任务失败.
    public static final String ERROR_CODE_STACK_TASK_SUBMIT_EXCEPTION = "23-5000027";
    
    public static final String ERROR_MSG_STACK_TASK_SUBMIT_EXCEPTION = "RESID_OM_API_LOG_0065";
    
    // 抓栈操作清理错误.
    public static final String ERROR_CODE_STACK_CLEAN_EXCEPTION = "23-5000028";
    
    public static final String ERROR_MSG_STACK_CLEAN_EXCEPTION = "RESID_OM_API_LOG_0067";
    
    // 抓栈操作文件压缩错误.
    public static final String ERROR_CODE_STACK_FILE_ZIP_EXCEPTION = "23-5000029";
    
    public static final String ERROR_MSG_STACK_FILE_ZIP_EXCEPTION = "RESID_OM_API_LOG_0068";
    
    // 路径参数错误.
    public static final String ERROR_CODE_STACK_PATH_PARAMETER_EXCEPTION = "23-5000030";
    
    /**
     * This path parameter code stays in the 5000xxx range like the rest of the stack block. That
     * differs from the 4000xxx codes above that reject request parameters.
     */
    public static final String ERROR_MSG_STACK_PATH_PARAMETER_EXCEPTION = "RESID_OM_API_LOG_0069";
    /**
     * 抓栈定义结束
     */
}
