package com.zennorex.fms.service.notify;

import java.util.List;
import java.util.Map;

/**
 * 邮箱和短信接口
 */
public interface INotifyDao {

    /**
     *
     * <p>查询短信表。</p>
     *
     * @return 短信列表
     */
    List<Map<String, Object>> queryLstMsgRule();

    /**
     *
     * <p>更新邮箱配置对应的记录表。</p>
     *
     *
     * @param  paramsMap 页面输入的参数
     * @return 是否成功
     */
    boolean updateMailRule(Map<String, String> paramsMap);

    /**
     *
     * <p>关闭邮箱配置。</p>
     * @return 是否成功
     */
    boolean closeMailRule();

    /**
     *
     * <p>查询邮箱配置表。</p>
     *
     * @return 邮箱配置列表
     */
    List<Map<String, Object>> queryLstMailRule();


    /**
     *
     * <p>更新短信配置对应的记录表。</p>
     *
     * @param  paramsMap 页面输入的参数
     * @return 是否成功
     */
    boolean updateMsgRule(Map<String, String> paramsMap);

    /**
     *
     * <p>关闭短信息配置。</p>
     * @return 是否成功
     */
    boolean closeMsgRule();

}
