/*
 * Singleton holding a runtime base path and building configuration file paths by joining that base
 * with fixed relative paths.
 */
package com.zennorex.cep.constances;

/**
 * 获取Cep初始化参数
 *
 */
public final class CepInitParaBean
{
    private static final CepInitParaBean CEPOBJ = new CepInitParaBean();
    private static final String RTA_RULE_CONFIG_PATH = "";
    private static final String INSIDE_RTA_RULE_FILE = "rtaconfig/cep_intern_rta_conf.xml";
    private static final String RTA_RULE_PROPERYT_PATH = "rtaconfig/rta_conf.properties";
    private static final String DB_ADAPTER_FILE_PATH="rtaconfig/dbadapter_jarpath.properties";
    /**
     * Starts empty, so the getters return the bare relative paths until setBasePath is called;
     * joining adds no separator, so a base of "/opt/cep/" gives
     * "/opt/cep/rtaconfig/rta_conf.properties".
     */
    private String basePath = "";

    private CepInitParaBean()
    {

    }

    public static CepInitParaBean getInstance()
    {
        return CEPOBJ;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public void setBasePath(String basePath)
    {
        this.basePath = basePath;
    }

    public String getRtaRuleConfigPath()
    {
        return getBasePath() + RTA_RULE_CONFIG_PATH;
    }

    public String getInsideRtaRuleFile()
    {
        return getBasePath() + INSIDE_RTA_RULE_FILE;
    }

    public String getRtaPropertyPath()
    {
        return getBasePath() + RTA_RULE_PROPERYT_PATH;
    }

    public String getDbAdapterFilePath()
    {
        return getBasePath()+ DB_ADAPTER_FILE_PATH;
    }
}
