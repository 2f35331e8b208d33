/*
 * Carries one GUI action for ActionManager. It is either a regular action with its type, query,
 * clicking user, optional resolved player and the player the GUI is about, or a bare delay entry
 * flagged by isDelay.
 */
package com.rentevia.playerstalker.customgui;

import com.rentevia.playerstalker.util.formatting.Tag;

import org.bukkit.entity.Player;

public class Action {

    private ActionType type;
    private String query;
    private Player target;
    /**
     * Set only by the Tag.Six constructor and false otherwise, so ActionManager then acts on the
     * user even if target was passed in.
     */
    private boolean hasPlayer;
    private GuiItemActionType click_type;
    private Player user;
    private Player gui_target;
    private int delay;
    private boolean isDelay;

    public Action(ActionType type, String query, Player target, GuiItemActionType actionType, Player user,
            Player gui_target) {
        this.type = type;
        this.query = query;
        this.target = target;
        this.click_type = actionType;
        this.user = user;
        this.gui_target = gui_target;
        this.isDelay = false;
    }

    /**
     * Delay entries leave type, query and every player null; exectute returns at once for them, so
     * nothing reads those fields.
     */
    public Action(int delay) {
        this.delay = delay;
        this.isDelay = true;
    }

    /**
     * Use {@link ActionFetcher} to get data
     * 
     * @param data
     * @param actionType
     * @param user
     */
    public Action(Tag.Six<Integer, Boolean, ActionType, Player, String, Player> data, GuiItemActionType actionType,
            Player user) {
        // Slots follow ActionFetcher.getData: hasPlayer, type, resolved player, query, then the
        // player passed to getData, which becomes gui_target rather than target.
        this.type = data.getV1();
        this.query = data.getV3();
        this.gui_target = data.getV4();
        this.target = data.getV2();
        this.hasPlayer = data.getV();
        this.click_type = actionType;
        this.user = user;
        this.isDelay = false;
    }

    public Player getGui_target() {
        return this.gui_target;
    }

    public int getDelay() {
        return this.delay;
    }

    public boolean isDelay() {
        return this.isDelay;
    }

    public Player getTarget() {
        return this.target;
    }

    public GuiItemActionType getClick_type() {
        return this.click_type;
    }

    /**
     * True only when getData found the named player online, so getTarget is then non-null.
     */
    public boolean hasTarget() {
        return this.hasPlayer;
    }

    public ActionType getType() {
        return this.type;
    }

    public String getQuery() {
        return this.query;
    }

    public Player getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "Action{" +
                "type=" + this.type +
                ", query='" + this.query + '\'' +
                ", target=" + this.target +
                ", hasPlayer=" + this.hasPlayer +
                ", click_type=" + this.click_type +
                ", user=" + this.user +
                ", gui-target=" + this.gui_target +
                '}';
    }
}
