// Stand-in for the Bukkit API's BlockState: a block's material as it was taken.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    final Block block;
    final Material type;

    BlockState(Block block, Material type) { this.block = block; this.type = type; }
    public boolean update() { block.setType(type); return true; }
}
