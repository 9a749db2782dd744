package com.calbedor.plugin.ask.bean;

/**
 * Rule for one scheme parameter: whether it must be present, its expected type and the value
 * used when it is missing or malformed.
 */
public class SchemeRuleBean<T> {

    private boolean need;
    /**
     * A raw Class with no link to T, so callers must keep type and defaultValue consistent.
     */
    private Class type;
    private T defaultValue;

    /**
     * Named getIsNeed, not isNeed or getNeed.
     */
    public boolean getIsNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
