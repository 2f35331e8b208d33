// Stand-in server: the console, which has every permission.
package standin;

import org.bukkit.command.ConsoleCommandSender;

public final class Console implements ConsoleCommandSender {
    @Override
    public void sendMessage(String message) {
        Out.print("console", message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
