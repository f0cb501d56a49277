// Stand-in for the Bukkit API's Location: a point in a World, equal on world and coordinates.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
    final World world;
    final double x, y, z;

    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Block getBlock() { return world.getBlockAt(this); }
    /**
     * Gives a fresh Chunk each call, not the world's chunk at this point as Bukkit does.
     */
    public Chunk getChunk() { return new Chunk(); }

    public double distance(Location o) {
        if (world == null || o.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between two worlds");
        }
        return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
    }

    @Override
    public boolean equals(Object o) { return o instanceof Location && ((Location) o).world == world && ((Location) o).x == x && ((Location) o).y == y && ((Location) o).z == z; }
    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }
}
