// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.command;

/** A command named in plugin.yml; the plug-in sets who runs it. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
