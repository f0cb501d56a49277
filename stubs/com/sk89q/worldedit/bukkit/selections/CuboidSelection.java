// Stand-in for WorldEdit's CuboidSelection: the box between two corners, bounds inclusive.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

public class CuboidSelection implements Selection {
    final Vector min, max;

    /**
     * Takes no World, unlike WorldEdit's constructor, which takes one first.
     */
    public CuboidSelection(Vector a, Vector b) {
        min = new Vector(Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()));
        max = new Vector(Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
    }

    public Vector getNativeMinimumPoint() { return min; }
    public Vector getNativeMaximumPoint() { return max; }
}
