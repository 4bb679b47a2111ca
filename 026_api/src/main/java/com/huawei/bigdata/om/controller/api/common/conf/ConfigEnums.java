/*
 * Groups the enum types that name the kinds, scopes, read/write modes, usage, invalid-state
 * reasons and group types of configuration items. Each constant carries a text token that toString
 * returns. The token differs from the constant name, so valueOf must be given the name (CLIENT),
 * not the token (client).
 */
package com.huawei.bigdata.om.controller.api.common.conf;

public class ConfigEnums{
    /**
     * 配置项类型
     */
    public enum ConfigType{
        BASIC("basic"),ADVANCED("advanced"),HIDDEN("hidden"),SPECIAL("special");
        private String type;
        
        ConfigType(String type){
            this.type = type;
        }
        
        public String toString(){
            return this.type;
        }
    }
    
    /**
     * 配置项使用范围
     */
    public enum ConfigScope{
        /**
         * Tokens are camel case: SETUP_HIDDEN_ROLE prints as setupHiddenRole.
         */
        SETUP("setup"),SETUP_HIDDEN_INSTANCE("setupHiddenInstance"),SETUP_HIDDEN_ROLE("setupHiddenRole"),
        HIDDEN_INSTANCE("hiddenInstance"),HIDDEN_ROLE("hiddenRole"),INSTANCE_ONLY("instanceOnly"),ALL("all");

        private String scope;
        
        ConfigScope(String scope){
            this.scope = scope;
        }
        
        @Override
        public String toString(){
            return this.scope;
        }
    }
    
    /**
     * 配置项可读写属性
     */
    public enum ConfigReadonly{
        /**
         * READONLY prints as all, the same token as ConfigScope.ALL and ConfigUsage.ALL, so a
         * token alone does not tell which enum it came from.
         */
        READONLY("all"),RUNTIME_READONLY("runtimeReadonly"),SETUP_READONLY("setupReadonly");

        private String readonly;
        
        ConfigReadonly(String readonly){
            this.readonly = readonly;
        }
        
        public String toString(){
            return this.readonly;
        }
    }
    
    /**
     * 配置项相关性
     */
    public enum ConfigUsage{
        ALL("all"),CLIENT("client"),SERVER("server");
        private String usage;
        
        ConfigUsage(String usage){
            this.usage = usage;
        }
        
        public String toString(){
            return this.usage;
        }
    }

    /**
     * 无效配置项类型
     */
    public enum InvalidType{
        /**
         * Two tokens contain spaces: VALUE_INVALID prints as value invalid and
         * NOT_SUPPORT_MODIFIED as not support modified.
         */
        MORE("more"),LESS("less"),VALUE_INVALID("value invalid"),NOT_SUPPORT_MODIFIED("not support modified");
        private String type;

        InvalidType(String type){
            this.type = type;
        }
        
        @Override
        public String toString(){
            return this.type;
        }
    }
    
    public enum ConfigGroupType{
        LIVE("live");
        private String type;
        
        ConfigGroupType(String type){
            this.type = type;
        }
        
        public String toString(){
            return this.type;
        }
    }
}
