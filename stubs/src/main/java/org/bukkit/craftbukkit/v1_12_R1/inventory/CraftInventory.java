// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] items;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item);
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * Puts the stack into slots from..to-1, topping up similar stacks first, then filling empty slots;
     * returns the amount that did not fit.
     */
    public int add(ItemStack item, int from, int to) {
        int left = item.getAmount();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = from; i < to && left > 0; i++) {
                ItemStack cur = items[i];
                if (pass == 0 && cur != null && cur.isSimilar(item) && cur.getAmount() < cur.getMaxStackSize()) {
                    int n = Math.min(left, cur.getMaxStackSize() - cur.getAmount());
                    cur.setAmount(cur.getAmount() + n);
                    left -= n;
                } else if (pass == 1 && cur == null) {
                    int n = Math.min(left, item.getMaxStackSize());
                    ItemStack put = new ItemStack(item);
                    put.setAmount(n);
                    items[i] = put;
                    left -= n;
                }
            }
        }
        return left;
    }
}
