// Stand-in for the Bukkit API's Block: one block of a stand-in World.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    final Location location;
    Material type = Material.AIR;

    public Block(Location location) { this.location = location; }
    public Location getLocation() { return location; }
    public Material getType() { return type; }
    public BlockState getState() { return new BlockState(this, type); }

    /** A change reaches every client, over any block change it was sent there. */
    public void setType(Material type) {
        if (type != this.type) Bukkit.getOnlinePlayers().forEach(p -> p.sent.remove(location));
        this.type = type;
    }
}
