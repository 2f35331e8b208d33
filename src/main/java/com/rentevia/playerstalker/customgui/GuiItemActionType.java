package com.rentevia.playerstalker.customgui;

/**
 * The kinds of click an onclick key names; GuiGenerator compares the ids.
 */
public enum GuiItemActionType {
    RIGHT_CLICK(0, "right-click"),
    LEFT_CLICK(1, "left-click"),
    SHIFT_RIGHT_CLICK(2, "shift-right-click"),
    SHIFT_LEFT_CLICK(3, "shift-left-click");

    private int id;
    private String type;

    GuiItemActionType(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Get a click type from its key; case is ignored, as CustomGuiConverter accepts the keys.
     */
    public static GuiItemActionType valueOfType(String type) {
        for (GuiItemActionType value : values()) {
            if (value.getType().equalsIgnoreCase(type)) {
                return value;
            }
        }
        // Null for an unknown key. It is also null for a null argument, because equalsIgnoreCase
        // is false for null, so callers must check the result.
        return null;
    }
}
