// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit;

/** Only the materials the plug-in's code and shipped files name, with their 1.12 numeric ids. */
public enum Material {
    AIR(0),
    BED_BLOCK(26, 1),
    CHEST(54),
    ENDER_CHEST(130),
    STAINED_GLASS_PANE(160),
    ARROW(262),
    PAPER(339),
    BOOK(340),
    COMPASS(345),
    WATCH(347),
    INK_SACK(351),
    ENDER_PEARL(368, 16),
    BOOK_AND_QUILL(386, 1),
    SKULL_ITEM(397);

    private final int id;
    private final int maxStack;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStack) {
        this.id = id;
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        // Unlisted ids give null, even ones Bukkit knows.
        return null;
    }
}
