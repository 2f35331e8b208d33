/*
 * Holds the help text templates for the command and its subcommands. Each is a usage line with a
 * {cmd} placeholder and & colour codes, keyed by command class or by subcommand name. getUsage
 * looks up one class on demand, while help_list and both info_list fields are built once when
 * their class loads, each from the args list declared above it. Static fields initialise in
 * declaration order, so every args list must stay above the list derived from it.
 */
package com.rentevia.format;

import com.rentevia.command.CommandArgument;
import com.rentevia.command.list.Arg_CommandLog;
import com.rentevia.command.list.Arg_Help;
import com.rentevia.command.list.Arg_Info;
import com.rentevia.command.list.Arg_Menu;
import com.rentevia.command.list.Arg_MessageLog;
import com.rentevia.command.list.Arg_Mysql;
import com.rentevia.command.list.Arg_OpenGui;
import com.rentevia.command.list.Arg_OpenGuiFor;
import com.rentevia.command.list.Arg_Permissions;
import com.rentevia.command.list.Arg_Reload;
import com.rentevia.command.list.Arg_Spectate;
import com.rentevia.command.list.Arg_UpdateChecker;
import com.rentevia.command.list.Arg_ViewEchest;
import com.rentevia.command.list.Arg_ViewInv;
import com.rentevia.command.list.Arg_ViewProfile;
import com.rentevia.command.list.Arg_ViewSkin;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;

public final class HelpFormat {

    /**
     * One entry per command class. The order here matters only for getUsage, since help_list
     * follows the registered command order instead.
     */
    public static final ArrayList<Tag<Class<?>, String>> args = new ArrayList<Tag<Class<?>, String>>() {{
        add(new Tag<Class<?>, String>(Arg_Help.class, "&e/{cmd} &6help &b[page/type] &7- &fview the command list."));
        add(new Tag<Class<?>, String>(Arg_Menu.class, "&e/{cmd} &6menu &7- &fopen the main gui menu."));
        add(new Tag<Class<?>, String>(Arg_UpdateChecker.class, "&e/{cmd} &6updatechecker &7- &fview the updates."));
        add(new Tag<Class<?>, String>(Arg_OpenGui.class, "&e/{cmd} &6opengui &b[file] [player] &7- &fopen custom gui."));
        add(new Tag<Class<?>, String>(Arg_OpenGuiFor.class, "&e/{cmd} &6openguifor &b[player] [file] [target] &7- &fgui."));
        add(new Tag<Class<?>, String>(Arg_ViewInv.class, "&e/{cmd} &6viewinv &b[user] &7- &fview players inventory"));
        add(new Tag<Class<?>, String>(Arg_ViewEchest.class, "&e/{cmd} &6viewechest &b[user] &7- &fview players echest"));
        add(new Tag<Class<?>, String>(Arg_Permissions.class, "&e/{cmd} &6permissions &b[page] &7- &fview the permissions."));
        add(new Tag<Class<?>, String>(Arg_Reload.class, "&e/{cmd} &6reload &7- &freload the plugin."));
        add(new Tag<Class<?>, String>(Arg_ViewSkin.class, "&e/{cmd} &6viewskin &b[user] &b[sec] &7- &fview the user skin."));
        add(new Tag<Class<?>, String>(Arg_ViewProfile.class, "&e/{cmd} &6viewprofile &b[user] [page] &7- &fview profile."));
        add(new Tag<Class<?>, String>(Arg_Spectate.class, "&e/{cmd} &6spectate &b[player] &7- &fspectate player."));
        add(new Tag<Class<?>, String>(Arg_Info.class, "&e/{cmd} &6info help &7- &fview the plugin information."));
        add(new Tag<Class<?>, String>(Arg_Mysql.class, "&e/{cmd} &6mysql reload&7- &freload mysql."));
        add(new Tag<Class<?>, String>(Arg_MessageLog.class, "&e/{cmd} &6messagelog help &7- &fview message log."));
        add(new Tag<Class<?>, String>(Arg_CommandLog.class, "&e/{cmd} &6commandlog help &7- &fview command log."));
    }};

    /**
     * Compares Class objects by identity, so only the exact class matches, never a subclass.
     * Returns the first matching usage, or null when the class has no entry in args.
     */
    public static final String getUsage(Class<?> cl) {
        for (Tag<Class<?>, String> arg : args) {
            if (arg.getK() == cl) {
                return arg.getV();
            }
        }
        return null;
    }

    /**
     * Filled once when HelpFormat first loads, so it reflects the commands registered in the
     * plugin library at that moment; later registrations are not added. A command whose runtime
     * class has no entry in args is skipped, and a class listed twice in args would be added
     * twice.
     */
    public static final ArrayList<String> help_list = new ArrayList<String>() {{
        // Example: if commands holds Arg_Reload and then Arg_Help, the list is the reload line
        // followed by the help line, whatever their order in args.
        for (CommandArgument cmd : PlayerStalker.plugin.getPluginLib().commands.commands) {
            for (Tag<Class<?>, String> arg : args) {
                if (cmd.getClass() == arg.getK()) {
                    add(arg.getV());
                }
            }
        }
    }};

    /**
     * Usage lines carrying a {type} placeholder in addition to {cmd}. The first line documents the
     * two accepted date forms used by the [date] arguments.
     */
    public static final class MySqlLog {

        public static final ArrayList<String> args = new ArrayList<String>() {{
            add("&b&l[date] &e&l-> &a&lyyyy-mm-dd hh-mm-ss &e&lor &a&lyyyy-mm-dd.");
            add("&e/{cmd} &6{type} help &b[page]");
            add("&e/{cmd} &6{type} result &b[page]");
            // The embedded newline splits each range form into two lines: the command shape, then
            // the qualifier.
            add("&e/{cmd} &6{type} (view&9 or &6delete) (all&9 or &b[player]&6)\n all-time");
            add("&e/{cmd} &6{type} (view&9 or &6delete) (all&9 or &b[player]&6)\n at &b[date]");
            add("&e/{cmd} &6{type} (view&9 or &6delete) (all&9 or &b[player]&6)\n before &b[date]");
            add("&e/{cmd} &6{type} (view&9 or &6delete) (all&9 or &b[player]&6)\n after &b[date]");
            add("&e/{cmd} &6{type} (view&9 or &6delete) (all&9 or &b[player]&6)\n between &b[date] &6and &b[date]");
        }};
    }

    public static final class InfoFormat {

        /**
         * Keyed by the info subcommand name so an argument can be matched to its usage line.
         * info_list below keeps only the texts, in this same order.
         */
        public static final ArrayList<Tag<String, String>> args = new ArrayList<Tag<String, String>>() {{
            add(new Tag<String, String>("help", "&e/{cmd} &6info help &b[page/type] &7- &fview help page."));
            add(new Tag<String, String>("version", "&e/{cmd} &6info version help &7- &fview the help page"));
            add(new Tag<String, String>("refresh", "&e/{cmd} &6info refresh &7- &frefresh the information."));
            add(new Tag<String, String>("status", "&e/{cmd} &6info status &7- &fview the data status."));

            add(new Tag<String, String>("current-version", "&e/{cmd} &6info current-version &7- &fview version"));

            add(new Tag<String, String>("plugin-name", "&e/{cmd} &6info plugin-name &7- &fview plugin name"));
            add(new Tag<String, String>("first-publish", "&e/{cmd} &6info first-publish &7- &fview first publish"));

            add(new Tag<String, String>("author", "&e/{cmd} &6info author &7- &fview plugin author name"));
            add(new Tag<String, String>("latest-version", "&e/{cmd} &6info latest-version &7- &fview latest version"));
            add(new Tag<String, String>("latest-version-url", "&e/{cmd} &6info latest-version-url &7- &fview url"));

            add(new Tag<String, String>("authors", "&e/{cmd} &6info authors &b[page] &7- &fview all authors"));
            add(new Tag<String, String>("description", "&e/{cmd} &6info description &b[page] &7- &fview description"));
        }};

        /**
         * args here is InfoFormat.args, not HelpFormat.args, because the nearest enclosing
         * declaration shadows the outer one.
         */
        public static final ArrayList<String> info_list = new ArrayList<String>() {{
            for (Tag<String, String> arg : args) {
                add(arg.getV());
            }
        }};

        public static final class VersionFormat {

            /**
             * The same shape one level deeper, for info version. The word after [version] names
             * the field to show, and the two list fields also take a [page].
             */
            public static final ArrayList<Tag<String, String>> args = new ArrayList<Tag<String, String>>() {{
                add(new Tag<String, String>("help", "&e/{cmd} &6info version help &b[page/type]"));
                add(new Tag<String, String>("list", "&e/{cmd} &6info version list &b[page]"));
                add(new Tag<String, String>("type", "&e/{cmd} &6info version &b[version] &6type"));
                add(new Tag<String, String>("version", "&e/{cmd} &6info version &b[version] &6version"));
                add(new Tag<String, String>("spigot-version", "&e/{cmd} &6info version &b[version] &6spigot-version"));
                add(new Tag<String, String>("published", "&e/{cmd} &6info version &b[version] &6published"));
                add(new Tag<String, String>("changelog", "&e/{cmd} &6info version &b[version] &6changelog &b[page]"));
                add(new Tag<String, String>("compatible-spigot-versions", "&e/{cmd} &6info version &b[version] &6compatible-spigot-versions &b[page]"));
            }};

            /**
             * args resolves to VersionFormat.args, which shadows both outer lists. It must stay
             * declared above this field, or the loop would run over a list that is still null.
             */
            public static final ArrayList<String> info_list = new ArrayList<String>() {{
                for (Tag<String, String> arg : args) {
                    add(arg.getV());
                }
            }};
        }
    }
}
