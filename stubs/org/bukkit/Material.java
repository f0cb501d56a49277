// Stand-in for the Bukkit API's Material: the tool and a few block materials.
package org.bukkit;

public enum Material { AIR, STONE, DIRT, GRASS, GLASS, WOOD, GOLD_HOE }
