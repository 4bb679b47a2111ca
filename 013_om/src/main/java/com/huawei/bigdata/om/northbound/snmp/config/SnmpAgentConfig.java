/*
 * Holds the SNMP agent's settings as a JAXB-mapped bean whose element order is fixed by propOrder.
 * These cover protocol version, timeouts, listening address, v1/v2c community strings, v3 user and
 * security settings, trap destinations and the supported protocol lists. encryptSnmpAgentConfig
 * and decryptSnmpAgentConfig each work on a clone and return it, so the object they are called on
 * keeps its values. clone copies the trap target list deeply for that reason. Equality compares
 * toString output, and hashCode is one fixed value for all instances, which keeps the two
 * consistent.
 */
package com.huawei.bigdata.om.northbound.snmp.config;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SNMP代理配置类
 */
@XmlRootElement
@XmlType(propOrder = {"version", "status", "timeout", "retryCount", "numDispatcherThreads", "readCommunity",
    "writeCommunity", "user", "authProtocol", "authPassphrase", "privProtocol", "privPassphrase", "trapTargets",
    "supportAuthProtocols", "supportPrivProtocols", "localIp", "localPort", "lan"})
public class SnmpAgentConfig implements Cloneable
{
    /**
     * 日志
     */
    private static final Logger LOG = LoggerFactory.getLogger(SnmpAgentConfig.class);
    
    /**
     * SNMP 版本号
     */
    private int version;
    
    /**
     * SNMP代理请求状态
     */
    private int status;
    
    /**
     * 超时等待时间
     */
    private int timeout;
    
    /**
     * 失败重试次数
     */
    private int retryCount;
    
    /**
     * 处理线程数
     */
    private int numDispatcherThreads;
    
    /**
     * v1、v2c读团体字符串
     */
    private String readCommunity;
    
    /**
     * v1、v2c写团体字符串
     */
    private String writeCommunity;
    
    /**
     * V3用户名
     */
    private String user;
    
    /**
     * 身份认证协议
     */
    private String authProtocol;
    
    /**
     * 身份认证密码
     */
    private String authPassphrase;
    
    /**
     * 隐私协议
     */
    private String privProtocol;
    
    /**
     * 隐私密钥
     */
    private String privPassphrase;
    
    /**
     * SNMP 代理绑定的机器IP
     */
    private String localIp;
    
    /**
     * SNMP 代理绑定的端口
     */
    private int localPort;
    
    /**
     * Trap目的地址列表
     */
    List<TrapTarget> trapTargets;
    
    /**
     * 支持的身份认证协议列表
     */
    private List<String> supportAuthProtocols;
    
    /**
     * 支持的隐私协议列表
     */
    private List<String> supportPrivProtocols;

    /**
     * 语言
     */
    private APISNMPConfig.Lan lan = APISNMPConfig.Lan.en;

    // Language setting; it defaults to en when never set.
    public APISNMPConfig.Lan getLan()
    {
        return lan;
    }

    public void setLan(APISNMPConfig.Lan lan)
    {
        this.lan = lan;
    }

    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public String getAuthProtocol()
    {
        return authProtocol;
    }
    
    // Protocol names are free strings here; nothing in this class checks them against
    // supportAuthProtocols or supportPrivProtocols.
    public void setAuthProtocol(String authProtocol)
    {
        this.authProtocol = authProtocol;
    }
    
    public String getPrivProtocol()
    {
        return privProtocol;
    }
    
    public void setPrivProtocol(String privProtocol)
    {
        this.privProtocol = privProtocol;
    }
    
    public String getAuthPassphrase()
    {
        return authPassphrase;
    }
    
    // Holds whatever form the caller set: plain text before encryptSnmpAgentConfig, cipher text
    // after it, and decryptSnmpAgentConfig reverses that on a copy.
    public void setAuthPassphrase(String authPassphrase)
    {
        this.authPassphrase = authPassphrase;
    }
    
    public String getPrivPassphrase()
    {
        return privPassphrase;
    }
    
    public void setPrivPassphrase(String privPassphrase)
    {
        this.privPassphrase = privPassphrase;
    }
    
    // Serialized as a trapTargets element holding one target element per entry; a null list leaves
    // the wrapper element out.
    @XmlElementWrapper(name="trapTargets")
    @XmlElement(name="target")
    public List<TrapTarget> getTrapTargets()
    {
        return trapTargets;
    }

    // Stores the given list itself rather than a copy, so later changes made by the caller show up
    // here.
    public void setTrapTargets(List<TrapTarget> trapTargets)
    {
        this.trapTargets = trapTargets;
    }

    public String getUser()
    {
        return user;
    }
    
    public void setUser(String user)
    {
        this.user = user;
    }
    
    public String getReadCommunity()
    {
        return readCommunity;
    }
    
    public void setReadCommunity(String readCommunity)
    {
        this.readCommunity = readCommunity;
    }
    
    public String getWriteCommunity()
    {
        return writeCommunity;
    }
    
    public void setWriteCommunity(String writeCommunity)
    {
        this.writeCommunity = writeCommunity;
    }
    
    // Written as supportAuthProtocols with one supportAuthProtocol element per entry; the
    // supportPrivProtocols getter below follows the same pattern.
    @XmlElementWrapper(name="supportAuthProtocols")
    @XmlElement(name="supportAuthProtocol")
    public List<String> getSupportAuthProtocols()
    {
        return supportAuthProtocols;
    }
    
    public void setSupportAuthProtocols(List<String> authProtocols)
    {
        this.supportAuthProtocols = authProtocols;
    }
    
    @XmlElementWrapper(name="supportPrivProtocols")
    @XmlElement(name="supportPrivProtocol")
    public List<String> getSupportPrivProtocols()
    {
        return supportPrivProtocols;
    }
    
    public void setSupportPrivProtocols(List<String> privProtocols)
    {
        this.supportPrivProtocols = privProtocols;
    }
    
    /**
     * 将加密数据进行解密
     */
    public SnmpAgentConfig decryptSnmpAgentConfig()
    {
        // Decrypting the clone leaves this object's encrypted values in place, and the trap
        // targets are decrypted on the clone's own copies made by clone.
        SnmpAgentConfig decryptSnmpAgentConfig = clone();
        
        //解密v1或v2c的团体名
        String readCommunityStr = decryptSnmpAgentConfig.getReadCommunity();
        // Null or empty values are never passed to CrypterUtil; they are written back unchanged,
        // so an empty community stays empty.
        if (StringUtils.isNotEmpty(readCommunityStr))
        {
            readCommunityStr = CrypterUtil.decrypt(readCommunityStr);
        }
        decryptSnmpAgentConfig.setReadCommunity(readCommunityStr);
        
        String writeCommunityStr = decryptSnmpAgentConfig.getWriteCommunity();
        if (StringUtils.isNotEmpty(writeCommunityStr))
        {
            writeCommunityStr = CrypterUtil.decrypt(writeCommunityStr);
        }
        decryptSnmpAgentConfig.setWriteCommunity(writeCommunityStr);
        
        //解密用户名
        String userTmp = decryptSnmpAgentConfig.getUser();
        // The v3 user name is stored encrypted as well, so it is decrypted the same way as the
        // passwords.
        if (StringUtils.isNotEmpty(userTmp))
        {
            userTmp = CrypterUtil.decrypt(userTmp);
        }
        decryptSnmpAgentConfig.setUser(userTmp);
        
        //解密认证密码
        String authPassphraseStr = decryptSnmpAgentConfig.getAuthPassphrase();
        if (StringUtils.isNotEmpty(authPassphraseStr))
        {
            authPassphraseStr = CrypterUtil.decrypt(authPassphraseStr);
        }
        decryptSnmpAgentConfig.setAuthPassphrase(authPassphraseStr);
        
        //解密隐私密码
        String privPassphraseStr = decryptSnmpAgentConfig.getPrivPassphrase();
        if (StringUtils.isNotEmpty(privPassphraseStr))
        {
            privPassphraseStr = CrypterUtil.decrypt(privPassphraseStr);
        }
        decryptSnmpAgentConfig.setPrivPassphrase(privPassphraseStr);
        
        //解密目的地址团体名
        List<TrapTarget> trapTargetsList = decryptSnmpAgentConfig.getTrapTargets();
        if(null != trapTargetsList && !trapTargetsList.isEmpty())
        {
            String trapCommunity = null;
            // Each target's community is decrypted in place on the cloned target; targets with no
            // community keep their null or empty value.
            for(TrapTarget trapTarget : trapTargetsList)
            {
                trapCommunity = trapTarget.getTrapCommunity();
                if(StringUtils.isNotEmpty(trapCommunity))
                {
                    trapCommunity = CrypterUtil.decrypt(trapCommunity);
                }
                // The value is set back even when it was not decrypted, which changes nothing in
                // that case.
                trapTarget.setTrapCommunity(trapCommunity);
            }
        }
        
        return decryptSnmpAgentConfig;
    }
    
    /**
     * 将明文数据进行加密存储
     * 
     * @return 加密后的配置信息 
     */
    public SnmpAgentConfig encryptSnmpAgentConfig() throws IllegalArgumentException
    {
        // 在拷贝上加密, 不修改当前对象
        SnmpAgentConfig encryptSnmpAgentConfig = clone();
        
        //加密V1或v2c团体
        String readCommunityStr = encryptSnmpAgentConfig.getReadCommunity();
        // All five values are read before any setter runs; each is replaced only when non-empty,
        // so null or empty fields stay as they are in the copy.
        String writeCommunityStr = encryptSnmpAgentConfig.getWriteCommunity();
        String userStr = encryptSnmpAgentConfig.getUser();
        String authPassphraseStr = encryptSnmpAgentConfig.getAuthPassphrase();
        String privPassphraseStr = encryptSnmpAgentConfig.getPrivPassphrase();
        
        //加密用户名
        if (StringUtils.isNotEmpty(userStr))
        {
            String encryptUser = CrypterUtil.encrypt(userStr);
            encryptSnmpAgentConfig.setUser(encryptUser);
        }

        //加密认证密码
        if (StringUtils.isNotEmpty(authPassphraseStr))
        {
            String encryptAuthPassphrase = CrypterUtil.encrypt(authPassphraseStr);
            encryptSnmpAgentConfig.setAuthPassphrase(encryptAuthPassphrase);
        }

        //加密团体名
        if (StringUtils.isNotEmpty(readCommunityStr))
        {
            String encryptReadCommunity = CrypterUtil.encrypt(readCommunityStr);
            encryptSnmpAgentConfig.setReadCommunity(encryptReadCommunity);
        }
        if (StringUtils.isNotEmpty(writeCommunityStr))
        {
            String encryptWriteCommunity = CrypterUtil.encrypt(writeCommunityStr);
            encryptSnmpAgentConfig.setWriteCommunity(encryptWriteCommunity);
        }
      
        if (StringUtils.isNotEmpty(privPassphraseStr))
        {
            String encryptPrivPassphrase = CrypterUtil.encrypt(privPassphraseStr);
            encryptSnmpAgentConfig.setPrivPassphrase(encryptPrivPassphrase);
        }
        
        //加密目的地址团体名
        List<TrapTarget> trapTargetsList = encryptSnmpAgentConfig.getTrapTargets();
        if(null != trapTargetsList && !trapTargetsList.isEmpty())
        {
            // Walks the clone's target list by index; only targets with a non-empty community are
            // rewritten, and the others keep their value.
            int size = trapTargetsList.size();
            String encryptTrapCommunity = null;
            String trapCommunity = null;
            TrapTarget trapTarget = null; 
            for(int i = 0; i < size; i++)
            {
                trapTarget = trapTargetsList.get(i);
                trapCommunity = trapTarget.getTrapCommunity();
                if(StringUtils.isNotEmpty(trapCommunity))
                {
                    encryptTrapCommunity = CrypterUtil.encrypt(trapCommunity);
                    trapTarget.setTrapCommunity(encryptTrapCommunity);
                }
            }
        }
        LOG.debug("SnmpAgentConfig encrypt end");
        return encryptSnmpAgentConfig;
    }

    /**
     * 验证安全配置是否为空
     */
    public boolean checkConfigIsNull()
    {
        // Checks only the two protocols and two passphrases, passed as one array to
        // ValidateUtil.isNull; the community strings and user are not part of it.
        return ValidateUtil.isNull(new Object[]{getAuthProtocol(), getPrivProtocol(), getAuthPassphrase(),
            getPrivPassphrase()});
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof SnmpAgentConfig)
        {
            SnmpAgentConfig config = (SnmpAgentConfig) obj;
            // Two configs are equal when their toString texts match, so only the fields printed
            // there count. Trap targets and the supported protocol lists are ignored, while
            // credentials are compared as stored, encrypted or not.
            if (config.toString().equals(this.toString()))
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        // Returns the same constant for every instance; with toString-based equals, any stronger
        // hash would have to use exactly the fields toString prints.
        return "SnmpAgentConfig".hashCode();
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Fields appear in a fixed order, separated by commas; equals compares this same text, so
        // adding a field here changes equality.
        builder
            .append("SnmpAgentConfig:")
            .append("version=").append(version).append(",")
            .append("status=").append(status).append(",")
            .append("timeout=").append(timeout).append(",")
            .append("retryCount=").append(retryCount).append(",")
            .append("numDispatcherThreads=").append(numDispatcherThreads).append(",")
            .append("readCommunity=").append(readCommunity).append(",")
            .append("writeCommunity=").append(writeCommunity).append(",")
            .append("user=").append(user).append(",")
            .append("authProtocol=").append(authProtocol).append(",")
            .append("authPassphrase=").append(authPassphrase).append(",")
            .append("privProtocol=").append(privProtocol).append(",")
            .append("privPassphrase=").append(privPassphrase).append(",")
            .append("localIp=").append(localIp).append(",")
            .append("localPort=").append(localPort).append(",")
            .append("lan=").append(lan);

        return builder.toString();
    }
    
    @Override
    public SnmpAgentConfig clone()
    {
        SnmpAgentConfig copy = null;
        try
        {
            // super.clone copies every field shallowly, including the supported protocol lists,
            // which stay shared with the original.
            copy = (SnmpAgentConfig)super.clone();
            // Trap targets are copied one by one with TrapTarget.clone, so encrypting or
            // decrypting the copy does not touch this object's targets.
            if(this.trapTargets != null)
            {
                List<TrapTarget> targets = new ArrayList<TrapTarget>();
                for(TrapTarget trapTarget : this.trapTargets)
                {
                    targets.add(trapTarget.clone());
                }
                // 深拷贝
                copy.setTrapTargets(targets);
            }
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot occur here because the class implements Cloneable; if it did, the error
            // would be logged and null returned.
            LOG.error("CloneNotSupportedException.");
        }
        
        return copy;
    }

    // version, timeout, retryCount, numDispatcherThreads, localIp and localPort are plain values;
    // this class applies no range or format checks to them.
    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public int getNumDispatcherThreads()
    {
        return numDispatcherThreads;
    }

    public void setNumDispatcherThreads(int numDispatcherThreads)
    {
        this.numDispatcherThreads = numDispatcherThreads;
    }

    public String getLocalIp()
    {
        return localIp;
    }

    public void setLocalIp(String localIp)
    {
        this.localIp = localIp;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }
    
}
