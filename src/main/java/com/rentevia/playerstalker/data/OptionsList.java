/*
 * A static registry of the plugin's config options, built on first use by getList and rebuilt by
 * reload, so each Option reads its value from the config again. The path constants are both config
 * keys and the lookup keys used by getOption and isValid. isException lets the parent sections of
 * the mysql keys pass isValid even though no Option has those paths.
 */
package com.rentevia.playerstalker.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OptionsList {

    /**
     * A shared static list with no locking; load clears it before adding, so running load twice
     * never leaves duplicate entries.
     */
    private static final List<Option> list = new ArrayList<Option>();

    public static final String placeholder_false = "placeholder-false";
    public static final String placeholder_true = "placeholder-true";
    public static final String gui_inteval_in_ticks = "gui-inteval-in-ticks";

    public static final String auto_update_checker = "auto-update-checker";
    public static final String notify_update_on_join = "notify-update-on-join";
    public static final String auto_update_checker_interval_hours = "auto-update-checker-interval-hours";
    public static final String run_update_check_on_reload = "run-update-check-on-reload";

    /**
     * The dotted paths nest under the sections mysql, mysql.logger, mysql.server and
     * mysql.account, which are exactly the four names isException accepts.
     */
    public static final String mysql_enabled = "mysql.enabled";
    public static final String mysql_logger_message = "mysql.logger.message";
    public static final String mysql_logger_command = "mysql.logger.command";
    public static final String mysql_server_ip = "mysql.server.ip";
    public static final String mysql_server_port = "mysql.server.port";
    public static final String mysql_server_database = "mysql.server.database";
    public static final String mysql_account_username = "mysql.account.username";
    public static final String mysql_account_password = "mysql.account.password";
    public static final String mysql_data_store_interval_seconds = "mysql.logger.data-store-interval-seconds";


    /**
     * Loads only when empty, so after the first call the same 16 options are returned until
     * reload.
     */
    public static List<Option> getList() {
        if(list.isEmpty()) load();
        return list;
    }

    /**
     * load also clears the list, so this clear keeps reload's result the same as a plain load.
     */
    public static void reload() {
        list.clear();
        load();
    }


    public static void load() {
        if(!list.isEmpty()) list.clear();

        // Arguments run path, isInput, isChoose, name, description, default; each constructor
        // reads the config at its path, so the config must be loaded before the first getList
        // call.
        list.add(new Option(placeholder_false, true, false, "Placeholder false", "the value that will be\ndisplayed if placeholder is false.", "no"));
        list.add(new Option(placeholder_true, true, false, "Placeholder true", "the value that will be\ndisplayed if placeholder is true.", "yes"));
        list.add(new Option(gui_inteval_in_ticks, true, false, "Update interval for almost every gui", "the update interval in\nMinecraft Ticks that update the gui.", 1));
        // Boolean toggles pass isInput false, while text and number options pass true; every entry
        // here passes isChoose false.
        list.add(new Option(auto_update_checker, false, false, "Auto update checker", "allow the plugin to run an auto timer that\nwill check if the plugin has an update.", true));
        list.add(new Option(notify_update_on_join, false, false, "Notify update on join", "notify the staff on join\nwhen there is a new update.", true));
        list.add(new Option(run_update_check_on_reload, false, false, "Run update checker on reload", "run the update checker\nwhen user reload the plugin.", true));
        list.add(new Option(auto_update_checker_interval_hours, true, false, "Auto update checker interval (Hours)", "timer to check if the plugin has\nan update and inform the staff.", 12));

        list.add(new Option(mysql_enabled, false, false, "Enable Mysql storage", "allow the plugin to store\ncommand/messages logs on the database.", false));
        list.add(new Option(mysql_logger_message, false, false, "Enable Mysql message log", "plugin will store messages history\n on the mysql database.", false));
        list.add(new Option(mysql_logger_command, false, false, "Enable Mysql command log", "plugin will store command history\n on the mysql database.", false));
        list.add(new Option(mysql_server_ip, true, false, "Mysql Ip-Address", "ip address of the mysql server.", "localhost"));
        list.add(new Option(mysql_server_port, true, false, "Mysql Port-Address", "port address of the mysql server.", 9090));
        list.add(new Option(mysql_server_database, true, false, "Mysql Database", "selected database of the mysql server.", "mydata"));
        list.add(new Option(mysql_account_username, true, false, "Mysql Account Username", "username of the mysql\nserver account.", "root"));
        list.add(new Option(mysql_account_password, true, false, "Mysql Account Password", "password of the mysql\nserver account.", "rootpass"));
        list.add(new Option(mysql_data_store_interval_seconds, true, false, "Mysql Data Story Interval (Seconds)", "The interval to store all the\nlog data in the mysql database", 20));

    }

    /**
     * Exact, case-sensitive match against the four section names: "mysql.server" returns true, but
     * "mysql.server.ip" and "MySQL" return false.
     */
    public static boolean isException(String type) {
        for(String ex : Arrays.asList("mysql", "mysql.logger", "mysql.server", "mysql.account")) {
            if(type.equals(ex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first option whose path matches exactly, or null when none does.
     */
    public static Option getOption(String path) {
        for(final Option o : getList()) if(o.getPath().equals(path)) return o;
        return null;
    }

    public static boolean isValid(String path) {
        // isException is tested on every pass, so an exception path returns true on the first
        // entry; for example "mysql.server" is true at once, "mysql.server.ip" is true at its own
        // entry, and "foo" is false after all 16 entries.
        for(final Option o : getList()) if(isException(path) || o.getPath().equals(path)) return true;
        return false;
    }

}
