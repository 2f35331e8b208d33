/*
 * Holds one GUI entry: an item stack, the inventory slot it is placed in, and the actions tied to
 * it. The copy constructor copies the references, so the copy shares the same action list and item
 * stack as the source.
 */
package com.rentevia.playerstalker.customgui;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class GuiItem {
    private List<Action> actions;
    private ItemStack item;
    private int slot;

    public GuiItem(List<Action> actions, ItemStack item, int slot) {
        this.actions = actions;
        this.item = item;
        this.slot = slot;
    }

    public GuiItem(GuiItem guiItem) {
        actions = guiItem.getActions();
        item = guiItem.getItem();
        slot = guiItem.getSlot();
    }

    /**
     * Leaves actions null, so setActions must be called before hasActions, which calls isEmpty on
     * the list.
     */
    public GuiItem() {

    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    public List<Action> getActions() {
        return actions;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getSlot() {
        return slot;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }


}
