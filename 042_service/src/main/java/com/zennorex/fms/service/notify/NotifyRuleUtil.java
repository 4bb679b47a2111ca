/*
 * Validates the key/value maps that describe a mail notification rule and an SMS notification
 * rule, returning 0 when every check passes and otherwise a positive code from the first check
 * that fails. Each public entry point runs its field checks in a fixed order, so a map with
 * several bad fields reports only the earliest one. Shared helpers cover ON/OFF switches,
 * non-empty bounded strings, ports, country codes and receiver lists separated by commas or
 * semicolons. Several length limits are measured on the value returned by the shared
 * decEncManager.encrypt, not on the raw input.
 */
package com.zennorex.fms.service.notify;

import com.zennorex.fms.service.alarm.util.DecEncManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.text.Normalizer;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * util class to operate mail and msg rule.
 * 
 */
public final class NotifyRuleUtil
{

    private static final AppLogger LOGGER = AppLogger.getInstance(NotifyRuleUtil.class);

    /**
     * One instance is shared by every static check, and its encrypt result is what the 256, 5000
     * and 6800 length limits are measured against.
     */
    private static DecEncManager decEncManager = new DecEncManager();

    /**
     * Private, so the class is used only through its static methods.
     */
    private NotifyRuleUtil()
    {

    }

    /**
     * 功能描述：校验邮件规则参数是否合法，有效 
     * 参数：@param mailRule：邮件规则参数 
     * 返回值： 0：request成功；>0：request失败 
     */
    public static int checkMailRuleParams(Map<String, String> mailRule)
    {
        LOGGER.debug("[fms] MailAndMsgRuleUtil checkMailRuleParameters enter.");

        // 参数合法性校验
        if (null == mailRule || mailRule.isEmpty())
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters mailRule is null or empty.");
            return 5;
        }

        // 判断参数NeedSend是否合法
        String needSend = mailRule.get("needsend");
        // Keys are read exactly in lower case, so a map keyed "NeedSend" yields null here and the
        // rule fails with 5.
        if (!isOptionLegal(needSend))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, needSend is illegal.");
            return 5;
        }

        // 判断参数sender是否合法
        String sender = mailRule.get("sender");
        int maxLength = 256;
        // The sender is checked twice. The encrypt result must be 1 to 256 chars, and then the
        // plain address must be 5 to 50 chars. Either failure returns 15.
        String senderByAes = decEncManager.encrypt(sender);
        if (!isStrlegal(senderByAes, maxLength))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, sender is illegal.");
            return 15;
        }

        if (!isMailAddrValid(sender))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, sender length is invalid.");
            return 15;
        }

        // 判断参数smtpServer是否合法
        String smptServer = mailRule.get("smtpserver");
        // Only presence and length are checked, so any non-empty server text up to 256 chars
        // passes.
        if (!isStrlegal(smptServer, 256))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, smptServer is illegal.");
            return 5;
        }

        // 判断参数smtpServerPort是否合法
        String smtpServerPort = mailRule.get("smtpserverport");
        // For example, "25" passes, while "0", "65536" or " 25" fail and return 12.
        if (!isPortLegal(smtpServerPort))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, smtpServerPort is illegal.");
            return 12;
        }

        // 判断参数smtp，username，userpasswd是否合法
        String smtp = mailRule.get("needsmtp");
        String userName = mailRule.get("username");
        String userPasswd = mailRule.get("userpassword");
        // All three values must be present even when needsmtp is OFF. Credentials are
        // length-checked only when it is ON.
        if (!isSMTPSetLegal(smtp, userName, userPasswd))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, smtp verify setting is illegal.");
            return 13;
        }

        // 判断参数ssl是否合法
        String ssl = mailRule.get("ssl");
        if (!isOptionLegal(ssl))
        {
            LOGGER.error("[fms] MailAndMsgRuleUtil checkMailRuleParameters, ssl is illegal.");
            return 5;
        }

        // 判断参数receriver是否合法
        String receiver = mailRule.get("receiver");
        // Unlike the SMS receiver, a blank mail receiver list is rejected here with 14.
        if (!isRecMailAddrValid(receiver))
        {
            LOGGER.error("[fms] Mail checkMailRuleParameters, receiver is invalid.");
            return 14;
        }
        LOGGER.debug("[fms] MailAndMsgRuleUtil checkMailRuleParameters exit.");
        return 0;
    }

    /**
     * 功能描述：校验短信规则参数是否合法，有效 
     * 参数：@param msgRule：短信规则参数 
     * 返回值： 0：request成功；>0：request失败 
     */
    public static int checkMsgRuleParams(Map<String, String> msgRule)
    {
        LOGGER.debug("[fms] MailAndMsgUtil checkMsgRuleParameters enter.");
        if (FmsUtil.isEmpty(msgRule))
        {
            LOGGER.error("[fms] FmsRpcServiceImpl checkMailRuleParameters, msgRule is null or empty.");
            return 5;
        }

        // 判断参数NeedSend是否合法
        String needSend = msgRule.get("needsend");
        if (!isOptionLegal(needSend))
        {
            LOGGER.error("[fms] FmsRpcServiceImpl checkMailRuleParameters, needSend is illegal.");
            return 5;
        }
        // 判断参数sendCentre是否合法,不能为null，长度小于等于256
        String sendCentre = msgRule.get("servicecentre");
        // An empty service centre passes. Only a missing value or one over 256 chars returns 16.
        if (null == sendCentre || sendCentre.length() > 256)
        {
            LOGGER.error("[fms] FmsRpcServiceImpl checkMailRuleParameters, sendCentre is invalid.");
            return 16;
        }
        // 判断参数strReciever是否合法
        String strReciever = msgRule.get("receiver");
        // An empty receiver string is accepted, so an SMS rule may pass with no recipients.
        if (!isMsgReceiverValid(strReciever))
        {
            LOGGER.error("[fms] FmsRpcServiceImpl checkMailRuleParameters failed.");
            return 14;
        }
        // 判断参数SendCountry是否合法
        String sendCountry = msgRule.get("sendcountry");
        if (!isCountryCodeLegal(sendCountry))
        {
            LOGGER.error("[fms] FmsRpcServiceImpl checkMailRuleParameters, SendCountry is invalid.");
            return 17;
        }
        LOGGER.debug("[fms] MailAndMsgUtil checkMsgRuleParameters exit.");
        return 0;
    }

    /**
     * Accepts any text that Integer.parseInt reads as zero or more, so "0" and "+86" pass, while
     * "-1", "8a" or a number beyond Integer.MAX_VALUE fail.
     */
    private static boolean isCountryCodeLegal(String sendCountry)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isCountryCodeLegal enter.");
        if (null == sendCountry)
        {
            LOGGER.error("[fms] MailAndMsgUtil isCountryCodeLegal, object is null.");
            return false;
        }
        int countryCode = 0;
        try
        {
            countryCode = Integer.parseInt(sendCountry);
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("[fms] MailAndMsgUtil isCountryCodeLegal, exception: {}", e);
            return false;
        }

        if (0 > countryCode)
        {
            LOGGER.error("[fms] MailAndMsgUtil isCountryCodeLegal, countryCode less than zero.");
            return false;
        }
        LOGGER.debug("[fms] MailAndMsgUtil isCountryCodeLegal exit.");
        return true;
    }

    /**
     * 功能描述：isStrlegal:校验字符串长度是否合法 
     * @param strParam - 字符串
     * @param lenght - 字符串需要控制的最大长度
     * @return 布尔值，若合法返回true，否则false
     */
    public static boolean isStrlegal(String strParam, int lenght)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isStrlegal enter.");
        // Length is counted in UTF-16 chars with an inclusive bound: with lenght 256, a 256-char
        // string passes and a 257-char one fails. Null and empty strings always fail.
        if (null == strParam)
        {
            LOGGER.error("[fms] MailAndMsgUtil isStrlegal, Str is null.");
            return false;
        }
        if (strParam.isEmpty())
        {
            LOGGER.error("[fms] MailAndMsgUtil isStrlegal, Str is empty.");
            return false;
        }

        if (strParam.length() > lenght)
        {
            LOGGER.error("[fms] MailAndMsgUtil strParam length {} is more than {} ",
                    strParam.length(),
                    lenght);
            return false;
        }
        LOGGER.debug("[fms] MailAndMsgUtil isStrlegal exit.");
        return true;
    }

    /**
     * The comparison is exact and case-sensitive, so only "ON" and "OFF" pass, and "on" or " ON"
     * fail.
     */
    private static boolean isOptionLegal(String strOption)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isOptionLegal enter, strOption: {}", strOption);
        if (null == strOption)
        {
            LOGGER.error("[fms] MailAndMsgUtil isOptionLegal, strOption is null.");
            return false;
        }
        if (!strOption.equals("OFF") && !strOption.equals("ON"))
        {
            LOGGER.error("[fms] MailAndMsgUtil isOptionLegal, strOption is illegal.");
            return false;
        }
        LOGGER.debug("[fms] MailAndMsgUtil isOptionLegal exit.");
        return true;

    }

    /**
     * isCloseRule:判断规则是否为关闭(OFF) <br/> 
     */
    public static boolean isCloseRule(String strOption)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isCloseRule enter, strOption: {}", strOption);
        if (null == strOption)
        {
            LOGGER.error("[fms] MailAndMsgUtil isCloseRule, strOption is null.");
            return false;
        }
        // Only an exact "OFF" returns true. Null, "ON" or any other text count as not closed.
        if (strOption.equals("OFF"))
        {
            LOGGER.debug("[fms] MailAndMsgUtil isCloseRule exit.");
            return true;
        }
        LOGGER.debug("[fms] MailAndMsgUtil isCloseRule, strOption: {}", strOption);
        return false;
    }

    /**
     * 校验短信接收者是否合法，空字符串为合法
     */
    public static boolean isMsgReceiverValid(String strMsgReceiver)
    {
        LOGGER.debug("enter validate MsgReceiver.");
        if (null == strMsgReceiver)
        {
            LOGGER.error("[fms] MsgReceiver is null.");
            return false;
        }
        if (strMsgReceiver.isEmpty())// 允许为空
        {
            LOGGER.debug("[fms] MsgReceiver isLegal, strMsg is empty.");
            return true;
        }
        // 校验分隔符正确性
        StringTokenizer tokenizer = new StringTokenizer(strMsgReceiver, ",;");
        // StringTokenizer treats any run of commas or semicolons as one break, so "1,,2" yields
        // just "1" and "2" and no empty entries.
        String msgReceiver = null;
        int msgCount = 0;
        /** 排除空联系人*/
        Pattern pattern = null;
        Matcher matcher = null;
        while (tokenizer.hasMoreTokens())
        {
            msgReceiver = tokenizer.nextToken();
            // NFKC turns full-width digits into ASCII ones, so both the digit search and the
            // 32-char limit apply to the normalized token.
            msgReceiver = Normalizer.normalize(msgReceiver, Normalizer.Form.NFKC);
            pattern = Pattern.compile("\\d+");
            matcher = pattern.matcher(msgReceiver);
            // A token without any digit is skipped, neither counted nor length-checked. For
            // "123;abc,4567", two receivers are counted and "abc" is ignored.
            if (matcher.find())
            {
                if (msgReceiver.length() > 32)
                {
                    LOGGER.error("[fms] Msg length is more than:{}", 32);
                    return false;
                }
                msgCount++;
            }
        }

        // The limit counts only digit-bearing tokens, so 65 numbers fail while extra non-numeric
        // entries do not.
        if (msgCount > 64)
        {
            LOGGER.error("[fms]valid Msg receiver size {} is more than 64", msgCount);
            return false;
        }

        // 加密后长度判断
        String strMsgByAes = decEncManager.encrypt(strMsgReceiver);
        // The whole original string, not the normalized tokens, is passed to encrypt, and the
        // result must be 1 to 5000 chars.
        if (!isStrlegal(strMsgByAes, 5000))
        {
            LOGGER.error("[fms] strMsgByAes isLengthIlegal, StrLength is more than:{} ", 5000);
            return false;
        }

        return true;
    }

    /**
     * 功能描述: isRecMailAddrValid 校验接受者是否格式正确 
     * @param strReceiver -接收者
     */
    private static boolean isRecMailAddrValid(String strReceiver)
    {
        LOGGER.debug("[fms] validate MailAddr enter:");
        // Blank covers null, empty and whitespace-only text, so "  " returns false.
        if (StringUtils.isBlank(strReceiver))
        {
            LOGGER.error("[fms] receiver is null or empty.");
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(strReceiver, ",;");
        int mailCount = 0;
        String receiver = null;
        while (tokenizer.hasMoreTokens())
        {
            receiver = tokenizer.nextToken();
            if (receiver.contains("@"))
            {
                if (!isMailAddrValid(receiver))
                {
                    LOGGER.error("[fms] mailAddr is not between 5 and 50");
                    return false;
                }
                mailCount++;
            }
        }
        // The 64 limit counts only tokens that contain "@".
        if (mailCount > 64)
        {
            LOGGER.error("[fms]valid receiver size {} is more than 64", mailCount);
            return false;
        }

        // receiver增加加密长度判断
        String receriverByAes = decEncManager.encrypt(strReceiver);
        // The encrypt result of the full receiver string, separators included, must be 1 to 6800
        // chars.
        if (!isStrlegal(receriverByAes, 6800))
        {
            LOGGER.error("[fms] Mail by Aes isLengthInvalid, Str is more than:{} ", 6800);
            return false;
        }
        LOGGER.debug("[fms] validate MailAddr leave:");
        return true;
    }

    private static boolean isMailAddrValid(String mailAddr)
    {
        if (StringUtils.isBlank(mailAddr))
        {
            LOGGER.error("[fms] mailAddr is null or empty.");
            return false;
        }
        if (mailAddr.length() < 5
                || mailAddr.length() > 50)
        {
            LOGGER.error("[fms] mailAddr is not between 5 and 50");
            return false;
        }
        return true;
    }

    public static boolean isSMTPSetLegal(String strUseSmtp, String strUserName, String strUserPasswd)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isSMTPSetLegal enter.");
        if (null == strUseSmtp || null == strUserName || null == strUserPasswd)
        {
            LOGGER.error("[fms] MailAndMsgUtil isSMTPSetLegal,smtp,userName,userPasswd one or more is null or emtpy.");
            return false;
        }

        if (!isOptionLegal(strUseSmtp))
        {
            LOGGER.error("[fms] MailAndMsgUtil isOptionLegal, strUseSmtp is illegal.");
            return false;
        }

        // With OFF, the user name and password may be empty strings because they are not
        // length-checked.
        if (strUseSmtp.equals("ON"))
        {
            int iMaxLength = 256;
            if (!isStrlegal(strUserName, iMaxLength) || !isStrlegal(strUserPasswd, iMaxLength))
            {
                LOGGER.error("[fms] MailAndMsgUtil isSMTPSetLegal,need smtp, but userName,userPasswd one or more is illegal.");
                return false;
            }
        }

        LOGGER.debug("[fms] MailAndMsgUtil isSMTPSetLegal exit.");
        return true;
    }

    public static boolean isPortLegal(String strPort)
    {
        LOGGER.debug("[fms] MailAndMsgUtil isPortLegale enter.");
        if (null == strPort)
        {
            LOGGER.error("[fms] MailAndMsgUtil isPortLegal, strPort is null.");
            return false;
        }

        int iPort = 0;
        try
        {
            iPort = Integer.parseInt(strPort);
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("[fms] MailAndMsgUtil isPortLegal, exception: {}", e);
            return false;
        }

        // Accepted ports run from 1 to 65535 inclusive.
        if (iPort > 65535 || iPort < 1)
        {
            LOGGER.error("[fms] MailAndMsgUtil isPortLegal, smptServerPort is illegal, Port: {}", iPort);
            return false;
        }
        LOGGER.debug("[fms] MailAndMsgUtil isPortLegale exit.");
        return true;
    }

}
