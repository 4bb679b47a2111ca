/*
 * Builds a multi-line block of realm-stripping RULE lines from one argument string and always ends
 * it with DEFAULT. The argument holds a single peer realm before the first "#" and, after it, a
 * JSON array whose elements are read as ValueData and whose names are further realms. Each
 * non-empty realm gets the same pair of rules, [1 then [2, primary realm first and then the array
 * in order. Each rule matches names ending in "@realm" and strips that suffix. transformDot
 * escapes the realm's dots before it goes into a rule.
 */
package com.huawei.bigdata.om.controller.configupdate.expr;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Cross realm 的转换函数
 * 转换json到多行的Expression&Explanation例如：
 * RULE:[1:$1@$0](^.*@DOMAIN1$)s/^(.*)@DOMAIN1$/$1/g\n
 * RULE:[2:$1@$0](^.*@DOMAIN1$)s/^(.*)@DOMAIN1$/$1/g\n
 * DEFAULT
 *
 *
 */
public class CrossRealmTransform extends ExprResolver {

    /**
     * The argument is split at the first occurrence only; without a "#" the whole string is taken
     * as the single peer realm and no JSON is read.
     */
    private static final String HASH_TAG = "#";
/*
 RULE:[1:$1@$0](^.*@DOMAIN1$)s/^(.*)@DOMAIN1$/$1/g
 RULE:[2:$1@$0](^.*@DOMAIN1$)s/^(.*)@DOMAIN1$/$1/g
 DEFAULT
 */
    @Override
    public String resolve(ConfigContext context, String argStr) {

        // A null argument yields null, while an empty one yields just "DEFAULT".
        if(null != argStr)
        {
            String peerRealm = StringUtils.substringBefore(argStr, HASH_TAG);
            String peerRealms = StringUtils.substringAfter(argStr, HASH_TAG);
            StringBuffer sb = new StringBuffer();
            if(!StringUtils.isEmpty(peerRealm))
            {
                // replace "." with "\." in peerRealm
                peerRealm = transformDot(peerRealm);

                sb.append("RULE:[1");
                sb.append(":$1@$0](^.*@");
                sb.append(peerRealm);
                sb.append("$)s/^(.*)@");
                sb.append(peerRealm);
                sb.append("$/$1/g");
                sb.append("\n");
                sb.append("RULE:[2");
                sb.append(":$1@$0](^.*@");
                sb.append(peerRealm);
                sb.append("$)s/^(.*)@");
                sb.append(peerRealm);
                sb.append("$/$1/g");
                sb.append("\n");
            }

            if(!StringUtils.isEmpty(peerRealms))
            {
                //replace \" with "
                peerRealms = peerRealms.replaceAll("\\\\\"", "\"");

                // If parsing yields null nothing is appended for the list, and elements with an
                // empty name are skipped.
                ValueData[] valueDatas = JsonUtil.json2Object(peerRealms, ValueData[].class);

                if(null != valueDatas)
                {
                    for (ValueData valueData : valueDatas) {
                        String realmName = valueData.getName();
                        if(!StringUtils.isEmpty(realmName))
                        {
                            // replace "." with "\." in realmName
                            realmName = transformDot(realmName);

                            sb.append("RULE:[1");
                            sb.append(":$1@$0](^.*@");
                            sb.append(realmName);
                            sb.append("$)s/^(.*)@");
                            sb.append(realmName);
                            sb.append("$/$1/g");
                            sb.append("\n");
                            sb.append("RULE:[2");
                            sb.append(":$1@$0](^.*@");
                            sb.append(realmName);
                            sb.append("$)s/^(.*)@");
                            sb.append(realmName);
                            sb.append("$/$1/g");
                            sb.append("\n");
                        }
                    }
                }
            }
            // DEFAULT is last and has no trailing newline; for "A.COM" alone the result is
            // RULE:[1:$1@$0](^.*@A\.COM$)s/^(.*)@A\.COM$/$1/g, the same line with [2, then
            // DEFAULT.
            sb.append("DEFAULT");
            return sb.toString();
        }
        return null;
    }

    /**
     * replace "." with "\." in realmName
     *   @param realmName
     * return String
     */
    private String transformDot(String realmName) {

        // Copies the name char by char, writing a backslash before every dot, so "A.COM" becomes
        // "A\.COM" and the dot no longer matches any character in the rule's regex.
        if(null == realmName){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<realmName.length(); i++) {
            char ch = realmName.charAt(i);
            if (ch == '.') {
                sb.append("\\.");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
