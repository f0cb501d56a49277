// Stand-in for WorldEdit's Vector (WorldEdit is a server plugin that no registry here serves).
package com.sk89q.worldedit;

public class Vector {
    final double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
