// Stand-in for WorldEdit's Selection: a player's selected region.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

public interface Selection {
    Vector getNativeMinimumPoint();
    Vector getNativeMaximumPoint();
}
