/*
 * ORMLite maps this class to the CONFIG table, where each row pairs a CONFIGKEY string with a
 * CONFIGVALUE string.
 */
package com.callelia.beautycamp.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key/value row of the per-user config table.
 */
@DatabaseTable(tableName = "CONFIG")
public class ConfigModel {

    /**
     * The database assigns this id on insert, and no accessor here reads or sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "CONFIGKEY")
    private String configKey;
    @DatabaseField(columnName = "CONFIGVALUE")
    private String configValue;

    public String getConfigKey() { return configKey; }
    public void setConfigKey(String configKey) { this.configKey = configKey; }
    public String getConfigValue() { return configValue; }
    public void setConfigValue(String configValue) { this.configValue = configValue; }
}
