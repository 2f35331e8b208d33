/*
 * Lists the action kinds a GUI line may use. Each has the numeric id that ActionManager switches
 * on and the text name written before the colon in an action line.
 */
package com.rentevia.playerstalker.customgui;

public enum ActionType {
    CONSOLE(0, "console"),
    BROADCAST(1, "bc"),
    MESSAGE(2, "msg"),
    COMMAND(3, "cmd"),
    TELEPORT(4, "tp"),
    TELEPORTPLAYER(5, "tp-player"),
    OPCOMMAND(6, "op-command"),
    OPEN_GUI(7, "open-gui"),
    CLOSE_GUI(8, "close-gui");

    private int id;
    private String type;

    ActionType(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Setters change the shared enum constant, so a new type also changes what getRegex and
     * valueOfType return everywhere.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getType();
    }

    /**
     * Get an action type from a type
     * 
     * @param type
     * @return
     */
    public static ActionType valueOfType(String type) {
        // Exact, case-sensitive match on the text name; unknown names give null.
        for (ActionType value : values()) {
            if (value.getType().equals(type)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Get the pattern with "||" between
     * 
     * @return
     */
    public static String getRegex() {
        // Names are appended without quoting, so they must stay free of regex metacharacters. The
        // result reads (console||bc||...||close-gui).
        StringBuilder string = new StringBuilder();
        string.append("(");
        for (int i = 0; i < ActionType.values().length; i++) {
            string.append(ActionType.values()[i].getType());
            if (i + 1 < ActionType.values().length) {
                string.append("||");
            }
        }
        string.append(")");
        return string.toString();
    }
}
