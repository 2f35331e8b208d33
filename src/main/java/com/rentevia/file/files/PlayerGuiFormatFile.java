/*
 * Binds player-gui-format.yml in the plugin data folder and runs the shared FileClass setup
 * through init() once the file is set.
 */
package com.rentevia.file.files;

import com.rentevia.file.FileClass;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;

public class PlayerGuiFormatFile extends FileClass {

    public PlayerGuiFormatFile() {
        super(new File(PlayerStalker.plugin.getDataFolder(), "player-gui-format.yml"));
        init();
    }
    
}
