// Stand-in for the Minecraft server: it loads the plugin that plugin.yml names and acts on lines read (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

public class Server {
    final PrintStream out;
    final Map<String, World> worlds = new HashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, JavaPlugin> plugins = new HashMap<>();
    final Map<String, Command> commands = new HashMap<>();
    final Map<Method, Listener> handlers = new LinkedHashMap<>();
    final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    JavaPlugin plugin;
    long ticks;

    /** The argument "noworldedit" leaves WorldEdit out. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out, !Arrays.asList(args).contains("noworldedit"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (boolean on = true; on; ) {
            String line = in.readLine();
            try {
                on = server.act(line == null ? "stop" : line);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    public Server(PrintStream out, boolean worldEdit) throws Exception {
        this.out = out;
        Bukkit.server = this;
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
        if (worldEdit) {
            plugins.put("WorldEdit", new WorldEditPlugin());
        }
        load();
    }

    @SuppressWarnings("unchecked")
    void load() throws Exception {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugins.put((String) yml.get("name"), plugin);
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, c) -> commands.put(name, new Command(c.get("usage"))));
        plugin.onEnable();
    }

    /** Acts on one line; false once stopped. */
    public boolean act(String line) throws Exception {
        out.println("> " + line);
        String[] w = line.split(" ");
        Player player = getPlayer(w[0]);
        if (w[0].equals("stop") || w[0].equals("reload")) {
            plugin.onDisable();
            handlers.clear();
            tasks.clear();
            if (w[0].equals("stop")) {
                return false;
            }
            load();
        } else if (w[0].equals("tick")) {
            for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                ticks++;
                tasks.forEach((task, due) -> {
                    if (due[0] <= ticks) {
                        due[0] += due[1];
                        task.run();
                    }
                });
            }
        } else if (w[0].equals("block")) {
            at(worlds.get(w[1]), w, 2).getBlock().setType(Material.valueOf(w[5]));
        } else if (w[0].equals("join")) {
            if (!players.containsKey(w[1])) {
                players.put(w[1], new Player(w[1], Arrays.asList(w).subList(6, w.length)));
            }
            players.get(w[1]).location = at(worlds.get(w[2]), w, 3);
        } else if (w[1].startsWith("/")) {
            CommandSender sender = player != null ? player : message -> tell(w[0], message);
            commands.get(w[1].substring(1)).execute(sender, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
        } else if (w[1].equals("select")) {
            ((WorldEditPlugin) plugins.get("WorldEdit")).selections.put(player, new CuboidSelection(vector(w, 2), vector(w, 5)));
        } else {
            Block block = at(player.getWorld(), w, 2).getBlock();
            if (w[1].equals("sees")) {
                out.println(w[0] + " sees " + player.sent.getOrDefault(block.getLocation(), block.getType()) + ", the world holds " + block.getType());
            } else if (w[1].equals("place")) {
                BlockPlaceEvent event = new BlockPlaceEvent(player, block);
                call(event);
                if (!event.isCancelled()) {
                    block.setType(Material.valueOf(w[5]));
                }
            } else if (w[1].equals("right") || w[1].equals("left")) {
                call(new PlayerInteractEvent(player, w[1].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK, block));
            }
        }
        return true;
    }

    static Location at(World world, String[] w, int i) { return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2])); }
    static Vector vector(String[] w, int i) { return new Vector(Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2])); }

    /**
     * Every handler whose parameter accepts the event runs in registration order, even after one
     * cancels it, unlike Bukkit, which orders handlers by EventPriority and can skip cancelled
     * events for ignoreCancelled handlers.
     */
    void call(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    /** Prints what a player or the console is sent, without colour codes. */
    public void tell(String name, String message) { out.println(name + ": " + message.replaceAll("\u00a7.", "")); }
    public World getWorld(String name) { return worlds.get(name); }
    public Player getPlayer(String name) { return players.get(name); }
    public JavaPlugin getPlugin(String name) { return plugins.get(name); }
    public Command getPluginCommand(String name) { return commands.get(name); }
    /**
     * Returns nothing and ignores the plugin, unlike Bukkit's scheduler, whose runTaskTimer
     * returns a BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {ticks + delay, period}); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }
}
