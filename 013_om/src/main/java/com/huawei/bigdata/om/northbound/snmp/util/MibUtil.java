/*
 * Static helpers used by the SNMP agent to slice OIDs, screen response PDUs and check that set
 * values have the expected syntax and range. The validators return false rather than throwing on
 * null input, and subOid logs and returns null when slicing fails.
 */
package com.huawei.bigdata.om.northbound.snmp.util;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * 判断值域，获取OID等util
 *
 */
public class MibUtil {

    public static final int INET_PORT_MAX = 65535;
    private static final Logger LOG = LoggerFactory.getLogger(MibUtil.class);

    /**
     * <p>从OID中根据下标范围截取subOid，如果截取后的为空则返回null</p>
     *
     * @param oid  原OID
     * @param from 截取开始位置
     * @param to   截取结束位置（不包括该节点）
     * @return 赋值后的OID，如果赋值后的OID为空则返回null
     */
    public static OID subOid(OID oid, int from, int to) {
        if (oid == null) {
            return null;
        }
        OID newOid = null;
        try {
            int[] ints = new OID(oid).toIntArray();
            // A null array or a lone -1 is the conversion failure the log message describes, so
            // the slice is refused.
            if (ints == null || (ints.length == 1 && ints[0] == -1)) {
                LOG.error("Get subOid failed cause oid has an number larger than Integer, oid={}.", oid);
                return null;
            }

            int[] newInts = Arrays.copyOfRange(ints, from, to);
            // An empty slice, as when from equals to, is reported as null rather than as an empty
            // OID.
            newOid = newInts.length == 0 ? null : new OID(newInts);
        } catch (ArrayIndexOutOfBoundsException e1) {
            LOG.error("Get subOid failed cause ArrayIndexOutOfBoundsException, oid={}, from={}, to={}.",
                oid, from, to);
        } catch (IllegalArgumentException e2) {
            LOG.error("Get subOid failed cause IllegalArgumentException, oid={}, from={}, to={}.",
                oid, from, to);
        }

        return newOid;
    }

    /**
     * 验证pdu的正确性
     * PDU是否带变量绑定，无错误状态，且不是REPORT类型。
     *
     * @param preResponsePdu mib的处理结果，包含Next OID，resType等。
     * @return boolean PDU验证通过返回true，未通过返回false
     */
    public static boolean validatePreResponsePDU(PDU preResponsePdu) {
        // Besides having bindings, the PDU must carry error status 0 (noError) and must not be a
        // REPORT PDU.
        return isValidPduWithVariablebindings(preResponsePdu) && preResponsePdu.getErrorStatus() == 0 && preResponsePdu
            .getType() != PDU.REPORT;
    }

    /**
     * 判断pdu是否为空或它的变量参数是否为空
     *
     * @param pdu mib的处理结果，包含Next OID，resType等。
     * @return boolean PDU验证通过返回true，未通过返回false
     */
    public static boolean isValidPduWithVariablebindings(PDU pdu) {
        return null != pdu && null != pdu.getVariableBindings() && !pdu
            .getVariableBindings().isEmpty();
    }

    /**
     * 取值验证
     *
     * @param var 需验证的值
     * @param lowbound 取值下界
     * @param upbound 取值上界
     * @return boolean 该值是否在正确范围
     */
    public static boolean validateInteger(Variable var, int lowbound, int upbound) {
        if (var == null) {
            return false;
        }
        // Syntax 2 is the ASN.1 INTEGER tag; both bounds are inclusive, so validateInteger(v, 1,
        // 3) accepts 1 and 3.
        return var.getSyntax() == 2 && var.toInt() >= lowbound && var.toInt() <= upbound;
    }

    /**
     * 字符串长度检验
     *
     * @param var 需检验的字符串Variable
     * @param lowbound 取值下界
     * @param upbound 取值上界
     * @return boolean 长度是否合法
     */
    public static boolean validateOctetString(Variable var, int lowbound, int upbound) {
        if (var == null || var.getSyntax() != 4) {
            return false;
        }

        OctetString ostr = null;
        if (var instanceof OctetString) {
            ostr = (OctetString) var;
        } else {
            LOG.error("var is not octetString.");
            return false;
        }
        // Length is measured after trim, so " ab " counts as 2; both bounds are inclusive.
        String str = ostr.toString().trim();
        return str.length() >= lowbound && str.length() <= upbound;

    }

    /**
     * TimeTicks 类型检验
     *
     * @param var 需检验变量值
     * @return boolean 是否合法
     */
    public static boolean validateTimeTicks(Variable var) {
        if (null == var) {
            return false;
        }
        // 67 is the ASN.1 application tag for TimeTicks; the value itself is not range-checked.
        return var.getSyntax() == 67;
    }

    /**
     * <p>校验inet的port是否合法</p>
     *
     * @param port 端口号
     * @return 合法返回true，否则返回false
     */
    public static boolean checkInetPort(int port) {
        // Accepts 0 through 65535 inclusive.
        return port >= 0 && port <= INET_PORT_MAX;
    }

}
