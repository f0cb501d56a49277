/*
 * Lets permitted players turn chosen blocks into air in the world while other players still see
 * them as their former material; these are the masked blocks. The shared map fakeBlocks holds each
 * masked location and its material. Clicks with the named gold hoe, and the mask command's
 * WorldEdit region subcommands, add or remove entries through modifyBlocks, which rewrites the
 * location file on every call. A repeating task keeps each masked location as air and sends each
 * nearby player a block change. On disable the stored materials are written back into the world,
 * and on enable they are read back from it, because the file keeps only locations.
 */
package eu.valnerio.mom;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class MOM extends JavaPlugin implements Listener, CommandExecutor
{
    /**
     * This one hoe instance is set up in onEnable and handed out by the no-argument command. The
     * hoe is later recognised only by its gold hoe type and its display name, compared ignoring
     * case, so its lore plays no part.
     */
    ItemStack magicHoe = new ItemStack(Material.GOLD_HOE, 1);
    ItemMeta magicMeta = magicHoe.getItemMeta();
    String itemName = "&d&k|||&e&lMask-&6&lO&e&l-Matic&d&k|||";
    String itemLore = "&aRight click to mask a block. &cLeft click to unmask a block. &bHold to view blocks.";
    WorldEditPlugin worldEditPlugin = null;
    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        getCommand("mask").setExecutor(this);
        // Stays null when WorldEdit is absent, and onCommand checks for that before any region
        // subcommand.
        if (Bukkit.getPluginManager().getPlugin("WorldEdit") != null) {
            worldEditPlugin = (WorldEditPlugin)Bukkit.getPluginManager().getPlugin("WorldEdit");
        }
        magicMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', itemName));
        List<String> loreName = new ArrayList<String>();
        loreName.add(ChatColor.translateAlternateColorCodes('&', itemLore));
        magicMeta.setLore(loreName);
        magicHoe.setItemMeta(magicMeta);
        // The file sits in the server's working directory with one "world;x;y;z" line per masked
        // block, for example "world;10.0;64.0;-3.0". Only locations are saved. A missing file ends
        // loading silently, and a bad line or one naming a world not loaded is skipped.
        try (BufferedReader br = new BufferedReader(new FileReader(new File("maskuhduh.txt")))) {
            String output;
            while ((output = br.readLine()) != null) {
                try {
                    Location masked = new Location(Bukkit.getServer().getWorld(output.split(";")[0]),
                            Double.parseDouble(output.split(";")[1]), Double.parseDouble(output.split(";")[2]),
                            Double.parseDouble(output.split(";")[3]));
                    // The material is read from the world at load time, which holds the real block
                    // again because onDisable wrote it back there.
                    fakeBlocks.put(masked, masked.getBlock().getType());
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {

        }
        // Every 2 ticks: keep masked blocks as air in the world and send the fake block to nearby players
        Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
            @Override
            public void run() {
                // runTaskTimer runs this on the main server thread, so the loop never overlaps the
                // event handlers and the command that change fakeBlocks.
                for (Player online : Bukkit.getOnlinePlayers()) {
                    for (Location masked : fakeBlocks.keySet()) {
                        // Players without fakeblocks.block see the stored material within 50
                        // blocks. Whenever at least one such player is online, every masked
                        // location is forced to air, whatever the distance.
                        if (!online.hasPermission("fakeblocks.block")) {
                            masked.getWorld().getBlockAt(masked).setType(Material.AIR);
                            // The world comparison comes first because Location.distance throws
                            // when the two locations are in different worlds, and the && keeps
                            // that call from being reached.
                            if (online.getLocation().getWorld() == masked.getWorld() && online.getLocation().distance(masked) < 50) {
                                online.sendBlockChange(masked, fakeBlocks.get(masked), (byte) 0);
                                masked.getChunk().load();
                            }
                        } else {
                            // Permitted players nearby are sent air, so the masked spot looks
                            // empty to them.
                            if (online.getLocation().getWorld() == masked.getWorld() && online.getLocation().distance(masked) < 50) {
                                masked.getWorld().getBlockAt(masked).setType(Material.AIR);
                                online.sendBlockChange(masked, Material.AIR, (byte) 0);
                                masked.getChunk().load();
                            }
                        }
                        if (!(online.hasPermission("fakeblocks.block"))) continue;
                        if (online.getItemInHand() != null && online.getItemInHand().getType() != null) {
                            if (online.getItemInHand().getType() == Material.GOLD_HOE) {
                                if (online.getItemInHand().getItemMeta() != null && online.getItemInHand().getItemMeta().getDisplayName() != null) {
                                    if (online.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', itemName))) {
                                        // The later block change wins, so a permitted player
                                        // holding the hoe sees the stored material instead of the
                                        // air sent just above.
                                        if (online.getLocation().getWorld() == masked.getWorld() && online.getLocation().distance(masked) < 50) {
                                            masked.getWorld().getBlockAt(masked).setType(Material.AIR);
                                            online.sendBlockChange(masked, fakeBlocks.get(masked), (byte) 0);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 2L, 2L);
    }

    @Override
    public void onDisable() {
        // Writing each stored material back leaves the real blocks saved in the world, which is
        // how onEnable recovers the materials on the next start.
        for (Location masked : fakeBlocks.keySet()) {
            masked.getWorld().getBlockAt(masked).getState().update();
            masked.getWorld().getBlockAt(masked).setType(fakeBlocks.get(masked));
        }
    }

    /**
     * Adds a location when write is true, or removes it when write is false, then rewrites the
     * whole file from the map, so the file lists the map's current keys. Masking an N-block region
     * through selon therefore rewrites the file N times. Any exception is dropped without notice.
     */
    public void modifyBlocks(Location location, boolean write) {
        try {
            File file = new File("maskuhduh.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            if (write) {
                // Deleting and recreating the file empties it, so the appending writer below
                // produces a fresh full list rather than adding to the old lines.
                file.delete();
                file.createNewFile();
                // A masked location keeps its stored material, not the air the world now holds.
                fakeBlocks.putIfAbsent(location, location.getBlock().getType());
                PrintWriter out = new PrintWriter(new FileOutputStream(file, true));
                for (Location masked : fakeBlocks.keySet()) {
                    out.append(masked.getWorld().getName() + ";" + masked.getX() + ";" + masked.getY() + ";" + masked.getZ() + "\n");
                }
                out.close();
                return;
            }
            // Removing a location that is not in the map still rewrites the file, with the same
            // content.
            file.delete();
            file.createNewFile();
            fakeBlocks.remove(location);
            PrintWriter out = new PrintWriter(new FileOutputStream(file, true));
            for (Location masked : fakeBlocks.keySet()) {
                out.append(masked.getWorld().getName() + ";" + masked.getX() + ";" + masked.getY() + ";" + masked.getZ() + "\n");
            }
            out.close();
        } catch (Exception e) {

        }
    }

    /**
     * Declared after the methods but initialised at construction, so it exists before onEnable
     * runs. Keys rely on Location equality, which compares world, coordinates, yaw and pitch.
     * Block locations and parsed lines both have whole-number coordinates and zero yaw and pitch,
     * so a clicked block at 10,64,-3 matches the loaded entry 10.0;64.0;-3.0.
     */
    HashMap<Location, Material> fakeBlocks = new HashMap<Location, Material>();

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // The five guards below identify the hoe. If any one fails the event is left untouched, so
        // ordinary hoes behave as usual.
        if (e.getPlayer().getItemInHand() == null) {
            return;
        }
        if (e.getPlayer().getItemInHand().getType() != Material.GOLD_HOE) {
            return;
        }
        if (e.getPlayer().getItemInHand().getItemMeta() == null) {
            return;
        }
        if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName() == null) {
            return;
        }
        if (!e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', itemName))) {
            return;
        }
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && player.hasPermission("fakeblocks.placeblock")) {
            // Cancelling stops the hoe from tilling the clicked block.
            e.setCancelled(true);
            modifyBlocks(e.getClickedBlock().getLocation(), true);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &aBlock masked."));
        }
        if (e.getAction() == Action.LEFT_CLICK_BLOCK && e.getPlayer().hasPermission("fakeblocks.placeblock")) {
            e.setCancelled(true);
            // The stored material must be read and set before modifyBlocks removes the entry,
            // since after that the get would return null.
            if (fakeBlocks.containsKey(e.getClickedBlock().getLocation())) {
                e.getClickedBlock().setType(fakeBlocks.get(e.getClickedBlock().getLocation()));
                modifyBlocks(e.getClickedBlock().getLocation(), false);
                e.getClickedBlock().getState().update();
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cBlock unmasked."));
            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cThis is not a masked block."));
            }
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for a non-player sender makes Bukkit show the command's usage text.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player player = (Player)sender;
        if (args.length < 1) {
            if (!player.hasPermission("fakeblocks.gethoe")) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cYou do not have permission to use this command."));
                return true;
            }
            player.getInventory().addItem(new ItemStack[]{
                magicHoe
            });
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &eThe maskomatic has been added to your inventory."));
            return true;
        }
        if (args.length > 0) {
            if (!player.hasPermission("fakeblocks.worldedit")) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cYou do not have permission to use WorldEdit."));
                return true;
            }
            if (worldEditPlugin == null) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cWorldEdit is not installed on this server."));
                return true;
            }
            // Walks every block of the cuboid with inclusive bounds; a selection from 0,60,0 to
            // 1,61,2 gives 2 by 2 by 3, or 12 locations. Blocks are taken in the player's current
            // world, and air cells are masked too, stored as AIR. A missing or non-cuboid
            // selection does nothing and sends no message.
            if (args[0].equalsIgnoreCase("selon")) {
                Selection sel = worldEditPlugin.getSelection(player);
                if (sel instanceof CuboidSelection) {
                    Vector min = sel.getNativeMinimumPoint();
                    Vector max = sel.getNativeMaximumPoint();
                    for(int x = min.getBlockX(); x <= max.getBlockX(); x++) {
                        for(int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                            for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                                Location tmpblock = new Location(player.getWorld(), x, y, z);
                                // Skipping locations that are already masked spares a file
                                // rewrite; their stored material would survive anyway through
                                // putIfAbsent.
                                if (!fakeBlocks.containsKey(tmpblock)){
                                    modifyBlocks(tmpblock, true);
                                }
                            }
                        }
                    }
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &eAll blocks within your WE region have been masked."));
                }
            }
            if (args[0].equalsIgnoreCase("seloff")) {
                Selection sel = worldEditPlugin.getSelection(player);
                if (sel instanceof CuboidSelection) {
                    Vector min = sel.getNativeMinimumPoint();
                    Vector max = sel.getNativeMaximumPoint();
                    for(int x = min.getBlockX(); x <= max.getBlockX(); x++) {
                        for(int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                            for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                                Location tmpblock = new Location(player.getWorld(), x, y, z);
                                // The stored material is restored before removal, for the same
                                // reason as in the left-click unmask.
                                if (fakeBlocks.get(tmpblock) != null) {
                                    player.getWorld().getBlockAt(tmpblock).setType(fakeBlocks.get(tmpblock));
                                    modifyBlocks(tmpblock, false);
                                }
                            }
                        }
                    }
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &eAll blocks within your WE region have been demasked."));
                    return true;
                }
            }
        }
        // Unknown subcommands and selon both end here returning true, so no usage text is shown.
        return true;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        // Masked locations hold air in the world, so without this check a player could place a
        // block into one.
        if (this.fakeBlocks.containsKey(e.getBlockPlaced().getLocation())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[&eM&6O&eM] &d> &cThere is a masked block here."));
        }
    }
}
