/*
 * Read-only name/value pair; with no setters or constructor, its fields are filled from outside
 * the class.
 */
package com.ixneto.jiemowen.bean;

/**
 * One config entry from the server; the value is cached under the name.
 */
public class Config {
    private String configName;
    private String configValue;

    public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }
}
