// Stand-in for the Bukkit API's PlayerInteractEvent: a player clicks a block with what it holds.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {
    final Player player;
    final Action action;
    final Block block;
    boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, Block block) { this.player = player; this.action = action; this.block = block; }
    public Player getPlayer() { return player; }
    public Action getAction() { return action; }
    public Block getClickedBlock() { return block; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
