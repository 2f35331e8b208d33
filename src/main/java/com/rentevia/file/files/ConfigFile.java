/*
 * Binds config.yml in the plugin data folder and reconciles it with the registered options. A
 * known option is reset to its default when its entry is missing, absent from the key set, or
 * holds a value whose class fails ServerUtils.validate against the option's type. Afterwards every
 * key that OptionsList does not accept is deleted.
 */
package com.rentevia.file.files;

import com.rentevia.file.FileClass;
import com.rentevia.playerstalker.data.Option;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;
import java.util.Set;

public class ConfigFile extends FileClass {

    public ConfigFile() {
        super(new File(PlayerStalker.plugin.getDataFolder(), "config.yml"));
        init();
    }

    @Override
    public void run_debug() {
        // An empty path gives the root section, and true makes the key set include nested paths.
        // The set is captured once before any reset, so keys written by the resets below are not
        // in it and are never deleted.
        Set<String> list = config.getConfigurationSection("").getKeys(true);
        for (Option o : OptionsList.getList()) {
            if (!exists(o.getPath()) || !ServerUtils.validate(o.getType(), o.refresh().getValue().getClass()) || !list.contains(o.getPath())) {
                resetOption(o);
            }
        }

        for (String str : list) {
            if (!OptionsList.isValid(str)) {
                deleteValue(str);
            }
        }
    }

    /**
     * Writes the default to the file and also updates the in-memory option, so both hold the same
     * value.
     */
    public void resetOption(Option o) {
        resetValue(o.getPath());
        o.setValue(o.getDefault_value());
    }

    public void resetValue(String str) {
        setConfigValue(str, OptionsList.getOption(str).getDefault_value());
    }

}
