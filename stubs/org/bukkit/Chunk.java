// Stand-in for the Bukkit API's Chunk: the stand-in Server keeps every chunk loaded.
package org.bukkit;

public class Chunk {
    public boolean load() { return true; }
}
