/*
 * Validates a path-type configuration value against a fixed XSD pattern. check skips absent items
 * and hands empty values to the allow-empty rule from the item's PathData. Otherwise it can split
 * the trimmed value on the PathData separator. It then passes the resulting item set, with the
 * schema from getCheckXsd, to ConfigCheckUtil.typeCheck and turns that result into a string with
 * JsonUtil. preCheck accepts any template by returning null.
 */
package com.huawei.bigdata.om.controller.config.validcheck;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.data.config.check.PathData;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
*
* PathChecker
 */
public class PathChecker implements IChecker
{
    /**
     * 功能简述:预检查
     * 
     * @param vConf 单项配置
     * @return String 错误信息
     * @throws 无异常抛出
     */
    public String preCheck(String vConf)
    {
        return null;
    }

    /**
     * 功能简述:获取配置数据信息
     * 
     * @param vConf 配置的jso字符串
     * @return T 模板类
     * @throws 无异常抛出
     */
    @Override
    public <T> T getConf(String vConf)
    {
        // The generic return is an unchecked cast: the object is always built as PathData,
        // whatever T the caller names.
        return (T) JsonUtil.json2Object(vConf, PathData.class);
    }
    
    /**
     * 功能简述:进行检查
     * 
     * @param curConfigItemInfo 当前数值
     * @param refConfigurationsData 组件与配置项数据
     * @return String 检查结果
     * @throws 无异常抛出
     */
    @Override
    public String check(CurConfigItemInfo curConfigItemInfo, RefConfigurationsData refConfigurationsData)
    {
        if (!ConfigCheckUtil.isConfigItemExist(curConfigItemInfo))
        {
            return null;
        }
        // The value is trimmed before both the empty test and the pattern test, so surrounding
        // whitespace never counts against the pattern.
        String conf = StringUtils.trim(curConfigItemInfo.getConfigDef().getValue());
        PathData data = getConf(curConfigItemInfo.getConfigDef().getvConf());
        
        if (StringUtils.isEmpty(conf))
        {
            return ConfigCheckUtil.checkAllowEmpty(data);
        }
        
        // A missing PathData or an empty separator turns splitting off. Example: with separator
        // ',' the value '/a,/b' is split into items, while '/a' with the same separator is kept
        // whole because it holds no ','.
        String separator = (data != null && StringUtils.isNotEmpty(data.getSeparator())) ? data.getSeparator() : null;
        Set<String> confSet = null;
        if (separator != null && conf.contains(separator))
        {
            // Because the items go into a set, repeated items collapse into one.
            confSet = ConfigCheckUtil.getConfSet(conf, separator);
        }
        else
        {
            confSet = new HashSet<String>();
            confSet.add(conf);
        }
        return JsonUtil.transferString(ConfigCheckUtil.typeCheck(confSet, getCheckXsd()));
    }
    
    /**
     * 功能简述:获取校验XSD
     * 
     * @return String
     * @throws 无异常抛出
     */
    private String getCheckXsd()
    {
        // Builds a schema whose root 'config' holds one or more 'item' strings. The pattern allows
        // any number of ${...} placeholders, then any number of #{...} placeholders, then any
        // number of segments that each start with '/' and hold no whitespace. XSD patterns must
        // match the whole string, so '/opt/data' and '${HOME}/logs' match while 'opt/data' and '/a
        // b' do not.
        StringBuilder sb = new StringBuilder("<?xml version='1.0'?>");
        sb.append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>");
        sb.append("<xs:element name='config'>");
        sb.append("<xs:complexType><xs:sequence>");
        sb.append("<xs:element name='item' maxOccurs='unbounded'>");
        sb.append("<xs:simpleType><xs:restriction base='xs:string'>");
        sb.append("<xs:pattern value='(\\$\\{([^}]*)\\})*(#\\{([^}]*)\\})*([/][\\S]*)*' /></xs:restriction>");
        sb.append("</xs:simpleType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
        return sb.toString();
    }

}
