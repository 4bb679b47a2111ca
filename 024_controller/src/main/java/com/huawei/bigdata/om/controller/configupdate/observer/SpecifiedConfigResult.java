/*
 * Holds one configuration name and value pair; equality and hashing use both fields, either of
 * which may be null.
 */
package com.huawei.bigdata.om.controller.configupdate.observer;

public class SpecifiedConfigResult {

	private String configName;

	private String configValue;

	public SpecifiedConfigResult(String configName, String configValue) {
		this.configName = configName;
		this.configValue = configValue;
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("[configName:").append(configName).append(",").append("configValue:").append(configValue).append("]");
		return buff.toString();
	}

	public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    /**
     * Both setters change fields used by hashCode, so changing an instance already stored as a
     * hash key hides it from lookups.
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /**
     * Equal when both names and both values match, with null equal only to null, e.g. (x, null)
     * equals (x, null).
     */
    @Override
    public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (! (o instanceof SpecifiedConfigResult))
			return false;
		final SpecifiedConfigResult other = (SpecifiedConfigResult) o;
		// Also asks the other object, so a subclass that overrides canEqual to reject this class
		// keeps equality symmetric.
		if (! other.canEqual((Object) this))
			return false;
		final Object this$configName = this.getConfigName();
		final Object other$configName = other.getConfigName();
		if (this$configName == null ? other$configName != null :
		!this$configName.equals(other$configName))
			return false;
		final Object this$configValue = this.getConfigValue();
		final Object other$configValue = other.getConfigValue();
		if (this$configValue == null ? other$configValue != null :
		!this$configValue.equals(other$configValue))
			return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof SpecifiedConfigResult;
	}

	@Override
	public int hashCode() {
		// Folds each field in with multiplier 59, using 43 for null; two null fields give
		// (1*59+43)*59+43 = 6061.
		final int PRIME = 59;
		int result = 1;
		final Object $configName = this.getConfigName();
		result = result * PRIME + ($configName == null ? 43 : $configName.hashCode());
		final Object $configValue = this.getConfigValue();
		result = result * PRIME + ($configValue == null ? 43 : $configValue.hashCode());
		return result;
	}
}
