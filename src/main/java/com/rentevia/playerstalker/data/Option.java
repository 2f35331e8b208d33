/*
 * Wraps one config setting: its path, display name, description, default value and input or choice
 * flags. The current value is read from the plugin config at the path when the option is built.
 * refresh re-reads that value, and setValue writes it to the config before updating the cached
 * copy.
 */
package com.rentevia.playerstalker.data;

import com.rentevia.plugin.PlayerStalker;

public class Option<T> {
    private final String description, name;
    private final boolean isChoose;
    private String path;
    private boolean isInput;
    private T default_value;
    private T value;
    private Class<?> type;

    public Option(String path, boolean isInput, boolean isChoose, String name, String description, T defaukt_value) {
        this.path = path;
        this.isInput = isInput;
        this.isChoose = isChoose;
        this.default_value = defaukt_value;
        this.name = name;
        this.description = description;
        // The default must not be null: its runtime class becomes the type, so a default of 1
        // gives Integer and "no" gives String.
        this.type = defaukt_value.getClass();
        // Because of erasure this cast checks nothing here; a config value of another class only
        // fails where it is later used as T.
        value = (T) PlayerStalker.plugin.getPluginLib().fileManager.getConfig().getConfigValue(path);
    }

    public Object getValue() {
        return value;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public String getPath() {
        return path;
    }

    public boolean isInput() {
        return isInput;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public T getDefault_value() {
        return default_value;
    }

    public Option<T> refresh() {
        this.value = (T) PlayerStalker.plugin.getPluginLib().fileManager.getConfig().getConfigValue(path);
        return this;
    }

    public void setValue(T value) {
        PlayerStalker.plugin.getPluginLib().fileManager.getConfig().setConfigValue(getPath(), value);
        this.value = value;
    }

    @Override
    public String toString() {
        return "Option{" +
                "description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", isInput=" + isInput +
                ", default_value=" + default_value +
                ", value=" + value +
                '}';
    }
}
