// Stand-in for the Bukkit API's BlockPlaceEvent: a player places a block; cancelled, it is not set.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent {
    final Player player;
    final Block block;
    boolean cancelled;

    public BlockPlaceEvent(Player player, Block block) { this.player = player; this.block = block; }
    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return block; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
