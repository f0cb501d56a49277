// Stand-in for WorldEdit, a server plugin that no registry here serves: it holds each player's selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
    public final Map<Player, Selection> selections = new HashMap<>();

    public Selection getSelection(Player player) { return selections.get(player); }
}
