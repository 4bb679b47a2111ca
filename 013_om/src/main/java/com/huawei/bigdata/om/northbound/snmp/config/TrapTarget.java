/*
 * Holds one SNMP trap destination as a JAXB bean whose element order is fixed by propOrder.
 * SnmpAgentConfigManager uses its nmsSymbol to refuse duplicates and to find or delete targets.
 * isPropertyNull is the check run before a target is added, and equality compares the toString
 * text of all five fields.
 */
package com.huawei.bigdata.om.northbound.snmp.config;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;

import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * snmp trap 对应的host参数
 */
@XmlType(propOrder = { "nmsSymbol", "hostIp", "port", "trapCommunity", "internetProtocol" })
public class TrapTarget implements Cloneable {
    private static final Logger LOG = LoggerFactory
            .getLogger(TrapTarget.class);

    //nmsSymbol为trapTarget的唯一标识
    private String nmsSymbol;

    private String hostIp;

    private int port;

    private String trapCommunity;

    //网络协议，默认IPV4
    private String internetProtocol = "IPV4";


    public String getNmsSymbol() {
        return nmsSymbol;
    }

    public void setNmsSymbol(String nmsSymbol) {
        this.nmsSymbol = nmsSymbol;
    }

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTrapCommunity() {
        return trapCommunity;
    }

    public void setTrapCommunity(String trapCommunity) {
        this.trapCommunity = trapCommunity;
    }

    // True when nmsSymbol, hostIp or trapCommunity is empty according to ValidateUtil, or when
    // port fails MibUtil.checkInetPort; internetProtocol is not checked.
    public boolean isPropertyNull() {
        return ValidateUtil.isEmpty(new String[] { nmsSymbol, hostIp,
                trapCommunity }) || !MibUtil.checkInetPort(port);
    }

    public String getInternetProtocol() {
        return internetProtocol;
    }

    public void setInternetProtocol(String internetProtocol) {
        this.internetProtocol = internetProtocol;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof TrapTarget) {
                TrapTarget anotherTrapTarget = (TrapTarget) obj;
                // Equal only when every field matches as text. For example, the same symbol with
                // port 162 and port 163 gives two unequal targets.
                if (this.toString().equals(anotherTrapTarget.toString())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A constant hash means equal objects always share a hash code, and every target lands in
        // the same bucket of a hash collection.
        return ("TrapTarget").hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("TrapTarget:").append("nmsSymbol=")
                .append(nmsSymbol).append(",").append("hostIp=").append(hostIp)
                .append(",").append("port=").append(port).append(",")
                .append("trapCommunity=").append(trapCommunity).append(",")
                .append("internetProtocol=").append(internetProtocol)
                .toString();
    }

    @Override
    public TrapTarget clone() {
        TrapTarget copy = null;
        try {
            // Object.clone makes a shallow field copy, and the fields are Strings and an int.
            // Because the class implements Cloneable, the catch is not reached and the copy is
            // non-null.
            copy = (TrapTarget) super.clone();
        } catch (CloneNotSupportedException e) {
            LOG.error("CloneNotSupportedException.");
        }
        return copy;
    }
}
