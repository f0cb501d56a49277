// Stand-in for the Bukkit API's PlayerInventory: the first slot is the one in hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
    public final ItemStack[] slots = new ItemStack[36];

    public void addItem(ItemStack... items) { for (ItemStack item : items) slots[Arrays.asList(slots).indexOf(null)] = item; }
}
