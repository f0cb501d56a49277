// Stand-in for the Bukkit API's World: a named world of blocks, AIR where nothing was set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    final String name;
    final Map<Location, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }

    public Block getBlockAt(Location l) {
        Location at = new Location(this, (int) Math.floor(l.x), (int) Math.floor(l.y), (int) Math.floor(l.z));
        return blocks.computeIfAbsent(at, Block::new);
    }
}
