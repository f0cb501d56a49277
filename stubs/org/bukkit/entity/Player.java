// Stand-in for the Bukkit API's Player: a player online on the stand-in Server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    final String name;
    final List<String> permissions;
    final PlayerInventory inventory = new PlayerInventory();
    public Location location;
    /** What its client shows where it was sent a block change. */
    public final Map<Location, Material> sent = new HashMap<>();

    public Player(String name, List<String> permissions) { this.name = name; this.permissions = permissions; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public void sendMessage(String message) { Bukkit.getServer().tell(name, message); }
    /**
     * Only records the material at that location and ignores the data byte, where Bukkit sends the
     * client a block change.
     */
    public void sendBlockChange(Location location, Material material, byte data) { sent.put(location, material); }
    public ItemStack getItemInHand() { return inventory.slots[0]; }
    public PlayerInventory getInventory() { return inventory; }
}
