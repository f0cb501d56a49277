/*
 * Drives the plugin loaded from plugin.yml through Server with text lines, then checks the echoed
 * output, the players' items and the save file. Each test calls start, which builds a fresh
 * Server, places stone at 1 64 1 and gives ann the hoe. act clears the captured output first, so
 * each check sees only its own lines. After ticks a masked block holds AIR in the world, while
 * players may still be sent its stored material.
 */
package eu.valnerio.mom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.After;
import org.junit.Test;

public class MOMTest {
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The plugin saves masks here and loads them on enable, so deleting the file after each test
     * keeps one test's masks out of the next start.
     */
    final File file = new File("maskuhduh.txt");
    Server server;

    @After
    public void removeFile() { file.delete(); }

    /** Starts with stone at 1 64 1 and ann, who may mask, holding the hoe; gives what was printed. */
    String start(boolean worldEdit, String... lines) throws Exception {
        server = new Server(new PrintStream(printed, true, "UTF-8"), worldEdit);
        // ann's /mask puts the named gold hoe in slot 0, the slot getItemInHand reads, so her
        // later clicks are made with the hoe.
        act("block world 1 64 1 STONE", "join ann world 0 64 0 fakeblocks.gethoe fakeblocks.placeblock fakeblocks.worldedit", "ann /mask");
        return act(lines);
    }

    String act(String... lines) throws Exception {
        printed.reset();
        for (String line : lines) {
            server.act(line);
        }
        return printed.toString("UTF-8");
    }

    static void has(String printed, String... parts) {
        for (String part : parts) {
            assertTrue(printed, printed.contains(part));
        }
    }

    List<String> saved() throws Exception { return Files.readAllLines(file.toPath()); }

    @Test
    public void enableLoadsSavedMasksPastABadLine() throws Exception {
        start(true, "block world 2 64 1 DIRT", "join bob world 0 64 0");
        // "bad" cannot be parsed and "gone" names no world here, so loading must skip both and
        // still read the mask after them.
        Files.write(file.toPath(), Arrays.asList("world;1.0;64.0;1.0", "bad", "gone;1;1;1", "world;2.0;64.0;1.0"));
        has(act("reload", "tick 2", "bob sees 1 64 1", "bob sees 2 64 1", "bob /mask"),
                "bob sees STONE, the world holds AIR", "bob sees DIRT, the world holds AIR", "You do not have permission");
    }

    @Test
    public void timerSendsTheStoredMaterialAndAirByPermission() throws Exception {
        // eve is 69 blocks from the mask and fay is in world_nether, where Location.distance would
        // throw, so the ticks pass only if the timer does not measure her against it.
        String out = start(true, "ann right 1 64 1", "join bob world 9 64 1", "join cat world 1 64 9 fakeblocks.block",
                "join dan world 1 64 5 fakeblocks.block fakeblocks.gethoe", "dan /mask", "join eve world 70 64 1", "join fay world_nether 1 64 1",
                "tick 1", "bob sees 1 64 1", "tick 1", "bob sees 1 64 1", "cat sees 1 64 1", "dan sees 1 64 1", "eve sees 1 64 1");
        // The echoes pin the order: one tick sends bob STONE while the world still holds STONE,
        // and the next tick turns the block to AIR. cat's fakeblocks.block shows the real AIR,
        // unless, like dan, the player holds the hoe.
        has(out, "bob sees STONE, the world holds STONE\n> tick 1\n> bob sees 1 64 1\nbob sees STONE, the world holds AIR",
                "cat sees AIR", "dan sees STONE", "eve sees AIR");
        // Emptying slot 0 takes the hoe from dan's hand, so later timer runs treat him like cat.
        server.getPlayer("dan").getInventory().slots[0] = null;
        has(act("tick 2", "dan sees 1 64 1"), "dan sees AIR");
    }

    @Test
    public void maskGivesTheHoeByPermissionAndOnlyToPlayers() throws Exception {
        // The console is no player, so the command answers false and the Command prints its usage.
        has(start(true, "join bob world 0 64 0", "bob /mask", "console /mask"),
                "You do not have permission to use this command.", "console: /mask [selon|seloff]");
        ItemStack hoe = server.getPlayer("ann").getItemInHand();
        assertEquals(Material.GOLD_HOE, hoe.getType());
        assertEquals(ChatColor.translateAlternateColorCodes('&', "&d&k|||&e&lMask-&6&lO&e&l-Matic&d&k|||"), hoe.getItemMeta().getDisplayName());
    }

    @Test
    public void rightClickMasksOnlyWithTheNamedHoeAndPermission() throws Exception {
        start(true, "join bob world 0 64 0 fakeblocks.gethoe", "bob /mask", "bob right 1 64 1", "join cat world 0 64 0 fakeblocks.placeblock");
        ItemStack hoe = new ItemStack(Material.GOLD_HOE, 1);
        ItemMeta meta = hoe.getItemMeta();
        meta.setDisplayName("Hoe");
        hoe.setItemMeta(meta);
        server.getPlayer("cat").getInventory().addItem(hoe);
        act("cat right 1 64 1");
        assertFalse(file.exists());
        // The second click lands on a block that the ticks already turned to AIR, and it must not
        // save the block again.
        has(act("ann right 1 64 1", "tick 2", "ann right 1 64 1", "tick 2", "bob sees 1 64 1"), "Block masked.", "bob sees STONE, the world holds AIR");
        assertEquals(Arrays.asList("world;1.0;64.0;1.0"), saved());
    }

    @Test
    public void leftClickUnmasksOrSaysTheBlockIsNotMasked() throws Exception {
        has(start(true, "block world 2 64 1 DIRT", "ann right 1 64 1", "ann right 2 64 1", "tick 2", "ann left 1 64 1", "ann sees 1 64 1", "ann left 3 64 1"),
                "Block unmasked.", "ann sees STONE, the world holds STONE", "This is not a masked block.");
        assertEquals(Arrays.asList("world;2.0;64.0;1.0"), saved());
    }

    @Test
    public void selonMasksTheSelectionAndKeepsStoredMaterials() throws Exception {
        String out = start(true, "block world 2 65 2 DIRT", "ann right 1 64 1", "tick 2", "ann /mask selon", "ann select 2 65 2 1 64 1", "ann /mask selon",
                "join bob world 0 64 0", "bob /mask selon", "tick 2", "bob sees 1 64 1", "bob sees 2 65 2");
        // 1 64 1 already held AIR when selon covered it, yet bob is still sent STONE, so selon
        // keeps the first stored material.
        has(out, "> ann /mask selon\n> ann select", "All blocks within your WE region have been masked.",
                "You do not have permission to use WorldEdit.", "bob sees STONE, the world holds AIR", "bob sees DIRT, the world holds AIR");
        // The box from 1 64 1 to 2 65 2 holds 2 by 2 by 2 = 8 blocks, including 1 64 1, which is
        // saved only once.
        assertEquals(8, saved().size());
        has(start(false, "ann /mask selon"), "WorldEdit is not installed on this server.");
    }

    @Test
    public void seloffRestoresTheSelection() throws Exception {
        has(start(true, "block world 1 65 1 DIRT", "ann right 5 64 5", "ann select 1 64 1 1 65 1", "ann /mask selon", "tick 2", "ann /mask seloff",
                "ann sees 1 64 1", "ann sees 1 65 1"), "have been demasked.", "ann sees STONE, the world holds STONE", "ann sees DIRT, the world holds DIRT");
        assertEquals(Arrays.asList("world;5.0;64.0;5.0"), saved());
    }

    @Test
    public void placingOnAMaskedBlockIsCancelled() throws Exception {
        has(start(true, "ann right 1 64 1", "ann place 1 64 1 DIRT", "ann place 2 64 1 DIRT", "ann sees 1 64 1", "ann sees 2 64 1"),
                "There is a masked block here.", "ann sees STONE, the world holds STONE", "ann sees DIRT, the world holds DIRT");
    }

    @Test
    public void disableRestoresTheStoredMaterials() throws Exception {
        // act still answers after stop, so these lines read the world as onDisable left it.
        start(true, "block world 2 64 1 DIRT", "ann right 1 64 1", "ann right 2 64 1", "tick 2", "stop");
        has(act("ann sees 1 64 1", "ann sees 2 64 1"), "ann sees STONE, the world holds STONE", "ann sees DIRT, the world holds DIRT");
    }
}
