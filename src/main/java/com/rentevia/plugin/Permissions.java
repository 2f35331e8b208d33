package com.rentevia.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the permission node strings as constants. Every node has the form prefix.category.id, so
 * arg_help is "playerstalker.command.help".
 */
public final class Permissions {

    /**
     * Permission used to generate the rest of the permissions in this class.
     * <p>
     * The process of generating all of the permissions:
     * </p>
     * <ol>
     *     <li><b>prefix.</b> is used as permission namespace.</li>
     *     <li>the <b>category</b> is the second part of the namespace in the permission type
     *     example: admin, command, event etc.</li>
     *     <li>the <b>specific id</b> the last part of the namespace.</li>
     * </ol>
     */
    @Ignore
    public static final String prefix = "playerstalker";
    /**
     * The category parts are marked Ignore so that loops over this class's fields skip them and
     * only handle full nodes.
     */
    @Ignore
    public static final String cmd = "command";
    @Ignore
    public static final String event = "event";
    @Ignore
    public static final String admin = "admin";

    /**
     * Built from compile-time constants, so this is "playerstalker.admin.notify" no matter where
     * the parts are declared.
     */
    public static final String notify_alert = prefix + "." + admin + ".notify";
    public static final String interact_at_player = prefix + "." + event + ".interactatplayer";
    public static final String arg_help = prefix + "." + cmd + ".help";
    public static final String arg_info = prefix + "." + cmd + ".info";
    public static final String arg_menu = prefix + "." + cmd + ".menu";
    public static final String arg_opengui = prefix + "." + cmd + ".opengui";
    public static final String arg_openguifor = prefix + "." + cmd + ".openguifor";
    public static final String arg_reload = prefix + "." + cmd + ".reload";
    public static final String arg_spectate = prefix + "." + cmd + ".spectate";
    public static final String arg_viewechest = prefix + "." + cmd + ".viewechest";
    public static final String arg_viewinv = prefix + "." + cmd + ".viewinv";
    public static final String arg_viewprofile = prefix + "." + cmd + ".viewprofile";
    public static final String arg_viewskin = prefix + "." + cmd + ".viewskin";
    public static final String arg_updatechecker = prefix + "." + cmd + ".updatechecker";
    public static final String arg_permissions = prefix + "." + cmd + ".permissions";
    public static final String arg_mysql = prefix + "." + cmd + ".mysql";
    public static final String arg_messagelog = prefix + "." + cmd + ".messagelog";
    public static final String arg_commandlog = prefix + "." + cmd + ".commandlog";
    /**
     * Admin nodes can have more than three parts. This one is "playerstalker.admin.echest.edit".
     */
    public static final String echest_edit = prefix + "." + admin + ".echest.edit";
    public static final String inv_edit = prefix + "." + admin + ".inventory.edit";
    public static final String options_view = prefix + "." + admin + ".options.view";
    public static final String options_edit = prefix + "." + admin + ".options.edit";
    public static final String playerlist_gui_view = prefix + "." + admin + ".playerlistgui.view";
    public static final String playerlist_gui_perform = prefix + "." + admin + ".playerlistgui.perform";
    public static final String custom_gui_view = prefix + "." + admin + ".customgui.view";
    public static final String custom_gui_perform = prefix + "." + admin + ".customgui.perform";

    /**
     * Marks a property as skippable when looping through all the permissions from {@link Permissions} class
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Ignore {
    }
}
