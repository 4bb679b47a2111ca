/*
 * Recognizes cluster version names in four shapes and hands the matching patterns to the Version
 * base class through the overridden getters. checkFormat tries the plain VxxxRxxxCxxx form, then
 * the LCN and U variants, then the dotted form, accepting the name if any one matches; each letter
 * form may end in SPC or SPH plus three digits. isBaseVersion builds a ClusterVersion and compares
 * the name with its baseline stack.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClusterVersion extends Version{
    
    /**
     * 匹配ClusterVersion格式（VxxxRxxxCxxx）
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3}))"
            + "(SP[CH]([0-9]{3})){0,1}$");
    
    private static final Pattern VERSION_LCN_PATTERN = Pattern
            .compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3})LCN([0-9]{1,3}))"
                    + "(SP[CH]([0-9]{3})){0,1}$");
    
    private static final Pattern VERSION_U_PATTERN = Pattern
            .compile("(.*[V]([0-9]{1,3})[R]([0-9]{1,3})[C]([0-9]{1,3})U([0-9]{1,3}))"
                    + "(SP[CH]([0-9]{3})){0,1}$");
    
    /**
     * Dotted form: two parts of 1 to 4 digits, a third part optionally prefixed RC, then an
     * optional fourth part, so 8.1.2 and 8.1.RC2.3 both match.
     */
    private static final Pattern VERSION_POINT_PATTERN = Pattern
            .compile("(.*?([0-9]{1,4})\\.([0-9]{1,4})\\.(RC){0,1}([0-9]{1,4}))(\\.([0-9]{1,4})){0,1}$");
    
    private static final int VERSION_MAX_LEN = 128;
    /**
     * 构造函数
     * 
     * @param version 版本名称
     */
    public ClusterVersion(String version) {
        super(version);
    }
    
    public ClusterVersion() {
        
    }
    
    @Override
    public Pattern getVersionPattern() {
        return VERSION_PATTERN;
    }

    @Override
    public Pattern getLCNVersionPattern() {
        return VERSION_LCN_PATTERN;
    }

    @Override
    public Pattern getUVersionPattern() {
        return VERSION_U_PATTERN;
    }

   
    @Override
    public Pattern getPointVersionPattern() {
        return VERSION_POINT_PATTERN;
    }
    
   
    /**
     *是否点形态版本号
     * @param version
     * @return boolean
     */
    public static boolean isPointVersion(String version) {
        Matcher matcher = VERSION_POINT_PATTERN.matcher(version);
        return matcher.find();
    }
    
    
    /**
     * 检查版本号格式
     * 
     * @param version version
     * @return true：为指定格式的版本名称
     */
    public static boolean checkFormat(String version) {
        ValidateUtil.checkNull(version);
        
        //版本号长度不大于128
        if(version.length() > VERSION_MAX_LEN){
            return false;
        }
        // Patterns run with find and end in $, so only the end of the name must fit; any prefix
        // before the V or the first digits is allowed.
        Matcher matcher = VERSION_PATTERN.matcher(version);
         
        if (matcher.find()) {
            return true;
        }
         
        // A name such as V100R002C60LCN001 fails the plain pattern because LCN sits between the C
        // digits and the end, and is accepted here.
        Matcher matcherL = VERSION_LCN_PATTERN.matcher(version);
         
        if (matcherL.find()) {
            return true;
        }
         
        Matcher matcherU = VERSION_U_PATTERN.matcher(version);
         
        if (matcherU.find()) {
            return true;
        }
         
        Matcher matcherPoint = VERSION_POINT_PATTERN.matcher(version);
         
        if (matcherPoint.find()) {
            return true;
        }
               
        return false;

    }
    
    /**
     * 判断版本是否为基础版本
     * 
     * @param packName packName
     * @return boolean
     */
    public static boolean isBaseVersion(String packName) {
        ValidateUtil.checkEmpty(packName);
        boolean isBaseVersion;
        try {
            ClusterVersion version = new ClusterVersion(packName);
            isBaseVersion = packName.equals(version.getBaselineStack());
        } catch (Exception e) {
            // Any exception while building the version or reading its baseline counts as a base
            // version, so unparsable names are treated as base.
            isBaseVersion = true;
        }
         
        return isBaseVersion;
    }
}
