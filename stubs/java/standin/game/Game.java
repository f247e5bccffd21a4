package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The stand-in game (not Minecraft): creates the mod's entrypoints, starts an integrated or a
 * dedicated server in this process, joins the local player "me" and follows a script, one line at a
 * time. Each tick the server ticks its level and then the client takes the time, runs its queued
 * tasks and draws a HUD frame. The README lists the script lines.
 */
public final class Game {
    private static final String LOCAL = "me";
    private static final List<String> DIMENSIONS = List.of("overworld", "the_nether", "the_end");

    private final boolean dedicated;
    private final Minecraft client = new Minecraft();
    private MinecraftServer server;
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final DeltaTracker deltaTracker = new DeltaTracker() {};
    private final PacketSender sender = new PacketSender() {};
    private ClothConfigScreen configScreen;

    public static void run(String mode, JsonObject mod, InputStream script) throws Exception {
        if (!mode.equals("singleplayer") && !mode.equals("dedicated")) {
            throw new IllegalArgumentException("Mode must be singleplayer or dedicated, not " + mode);
        }
        Game game = new Game(mode.equals("dedicated"), mod);
        BufferedReader reader = new BufferedReader(new InputStreamReader(script, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            int comment = line.indexOf('#');
            line = (comment >= 0 ? line.substring(0, comment) : line).strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                game.perform(line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("error: " + e.getMessage());
            }
            game.clientTick();
        }
    }

    private Game(boolean dedicated, JsonObject mod) throws ReflectiveOperationException {
        this.dedicated = dedicated;
        String modId = mod.get("id").getAsString();
        // Only the en_us file is loaded, whatever language is chosen, while Minecraft loads the
        // selected language over en_us.
        Language.load(Game.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json"));
        System.out.println("[game] Loading mod " + modId);
        for (Object main : entrypoints(mod, "main")) ((ModInitializer) main).onInitialize();
        for (Object clientMain : entrypoints(mod, "client")) ((ClientModInitializer) clientMain).onInitializeClient();
        for (Object modMenu : entrypoints(mod, "modmenu")) modMenuEntrypoints.add((ModMenuApi) modMenu);
        startServer();
    }

    /** Starts a new server, with its own world whose time begins at 0, and joins the local player. */
    private void startServer() {
        System.out.println("[game] Starting " + (dedicated ? "dedicated" : "integrated") + " server");
        server = new MinecraftServer(dedicated);
        // Commands are registered once per started server here, while Minecraft also rebuilds them
        // on a data reload.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), new CommandBuildContext() {},
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // The owner of a singleplayer world may use commands.
        if (!dedicated) server.getPlayerList().op(LOCAL);
        joinLocal();
    }

    private static List<Object> entrypoints(JsonObject mod, String name) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(name)) return instances;
        for (JsonElement className : entrypoints.getAsJsonArray(name)) {
            // Only class names given as plain strings are read, while Fabric also accepts objects
            // naming a language adapter, and method or field references.
            instances.add(Class.forName(className.getAsString(), true, Game.class.getClassLoader())
                    .getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    private void perform(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "time" -> printTime();
            case "console" -> command(line.substring("console".length()).strip(), new CommandSourceStack(server, 4));
            case "join" -> join(w[1]);
            case "leave" -> leave(w[1]);
            case "disconnect" -> leave(LOCAL);
            case "world" -> {
                if (client.getConnection() != null) leave(LOCAL);
                startServer();
            }
            case "sleep", "wake" -> setSleeping(w[1], w[0].equals("sleep"));
            case "op" -> server.getPlayerList().op(w[1]);
            case "publish" -> publish();
            case "give" -> give(w);
            case "clear" -> player().getInventory().clearContent();
            case "pos" -> player().moveTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Float.parseFloat(w[4]));
            case "dimension" -> level().setDimension(dimension(w[1]));
            case "spawn" -> server.overworld().setRespawnData(new Level.RespawnData(blockPos(w, 1)));
            case "death" -> player().setLastDeathLocation(Optional.of(
                    new GlobalPos(w.length > 4 ? dimension(w[4]) : Level.OVERWORLD, blockPos(w, 1))));
            case "screen" -> screen(w[1]);
            case "config" -> config(w);
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown script line");
                if (client.getConnection() == null) throw new IllegalArgumentException("Not connected");
                boolean op = server.getPlayerList().isOp(LOCAL);
                // A player gets level 4 as operator or 0 otherwise, while Minecraft takes an
                // operator's level from the ops list or the server settings.
                command(line.substring(1), new CommandSourceStack(server, op ? 4 : 0));
            }
        }
    }

    // ---- Server ----

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Server and client tick in turn on one thread here, while in Minecraft the integrated
            // server ticks on its own thread and a dedicated one in its own process.
            server.tickServer();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            clientTick();
        }
    }

    private void printTime() {
        ServerLevel overworld = server.overworld();
        long time = overworld.getOverworldClockTime();
        System.out.println("clock time " + time + ", time of day " + time % 24000 + (time % 24000 < 12000 ? ", day" : ", night")
                + ", rate " + server.clockManager().getRate(server.registryAccess().getOrThrow(WorldClocks.OVERWORLD))
                + ", playersSleepingPercentage " + server.getGameRules().get(GameRules.PLAYERS_SLEEPING_PERCENTAGE));
    }

    private void command(String command, CommandSourceStack source) {
        try {
            server.getCommandDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    private void publish() {
        if (dedicated) throw new IllegalArgumentException("A dedicated server is open already");
        // Only a flag is set here, while Minecraft opens a LAN port and announces the game.
        server.publishServer();
        System.out.println("[game] Local game hosted");
    }

    // ---- Players ----

    private void joinLocal() {
        if (client.getConnection() != null) throw new IllegalArgumentException(LOCAL + " is in the game already");
        ServerPlayer serverPlayer = new ServerPlayer(LOCAL, true);
        // In both modes the server lives in this process, and a dedicated server only shows in the
        // server data naming localhost, while Minecraft's client would connect over the network.
        client.join(new ClientPacketListener(serverPlayer), dedicated ? null : server,
                dedicated ? new ServerData("Dedicated server", "localhost") : null,
                new ClientLevel(Level.OVERWORLD), new LocalPlayer(LOCAL));
        addPlayer(serverPlayer);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.getConnection(), sender, client);
        clientTick();
    }

    private void join(String name) {
        if (name.equals(LOCAL)) {
            joinLocal();
        } else {
            if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is in the game already");
            addPlayer(new ServerPlayer(name, false));
        }
    }

    private void addPlayer(ServerPlayer player) {
        server.getPlayerList().getPlayers().add(player);
        System.out.println("[game] " + player.getScoreboardName() + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, sender, server);
    }

    private void leave(String name) {
        ServerPlayer player = serverPlayer(name);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        server.getPlayerList().getPlayers().remove(player);
        System.out.println("[game] " + name + " left the game");
        if (name.equals(LOCAL)) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
            client.disconnect();
        }
    }

    private ServerPlayer serverPlayer(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    private void setSleeping(String name, boolean sleeping) {
        serverPlayer(name).setSleeping(sleeping);
        if (name.equals(LOCAL)) player().setSleeping(sleeping);
    }

    // ---- Client ----

    /** The client takes the server's time and world spawn, runs its queued tasks and draws a frame. */
    private void clientTick() {
        ServerLevel overworld = server.overworld();
        if (client.level != null) {
            // The client copies game time, clock time and spawn straight from the server, while
            // Minecraft delivers them in packets.
            client.level.setTimeFromServer(overworld.getGameTime(), overworld.getOverworldClockTime(), overworld.getRespawnData());
        }
        client.runAllTasks();
        if (client.level != null) drawHud(new GuiGraphicsExtractor(null, null), null);
    }

    private LocalPlayer player() {
        if (client.player == null) throw new IllegalArgumentException("Not connected");
        return client.player;
    }

    private ClientLevel level() {
        if (client.level == null) throw new IllegalArgumentException("Not connected");
        return client.level;
    }

    private void give(String[] w) {
        ItemStack stack;
        int nameFrom = 2;
        switch (w[1]) {
            case "clock" -> stack = new ItemStack(Items.CLOCK);
            case "compass" -> stack = new ItemStack(Items.COMPASS);
            case "recovery_compass" -> stack = new ItemStack(Items.RECOVERY_COMPASS);
            case "lodestone_compass" -> {
                boolean inDimension = w.length > 5 && DIMENSIONS.contains(w[5]);
                stack = new ItemStack(Items.COMPASS);
                stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(
                        new GlobalPos(inDimension ? dimension(w[5]) : Level.OVERWORLD, blockPos(w, 2))), true));
                nameFrom = inDimension ? 6 : 5;
            }
            default -> throw new IllegalArgumentException("Unknown item " + w[1]);
        }
        if (w.length > nameFrom) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", Arrays.copyOfRange(w, nameFrom, w.length))));
        }
        if (!player().getInventory().add(stack)) throw new IllegalArgumentException("The inventory is full");
    }

    private static BlockPos blockPos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static ResourceKey<Level> dimension(String name) {
        if (!DIMENSIONS.contains(name)) throw new IllegalArgumentException("Unknown dimension " + name);
        return ResourceKey.create("dimension", name);
    }

    /** Draws every HUD element in order; with a list, prints each element and the texts it drew. */
    private void drawHud(GuiGraphicsExtractor graphics, List<String> texts) {
        for (Map.Entry<Identifier, HudElement> element : HudElementRegistry.elements().entrySet()) {
            int drawn = texts == null ? 0 : texts.size();
            element.getValue().render(graphics, deltaTracker);
            if (texts == null) continue;
            System.out.println("element " + element.getKey());
            texts.subList(drawn, texts.size()).forEach(text -> System.out.println("  " + text));
        }
    }

    private void screen(String file) {
        level();
        BufferedImage image = new BufferedImage(client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight(),
                BufferedImage.TYPE_INT_ARGB);
        List<String> texts = new ArrayList<>();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, texts);
        // The world behind the HUD is drawn as plain sky.
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF7BA4D9);
        drawHud(graphics, texts);
        File out = new File(file);
        try {
            if (out.getAbsoluteFile().getParentFile() != null) out.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot write " + file + ": " + e.getMessage());
        }
        System.out.println("[game] Saved " + file);
    }

    // ---- Config screen ----

    private void config(String[] w) {
        if (modMenuEntrypoints.isEmpty()) throw new IllegalArgumentException("No modmenu entrypoint");
        if (configScreen == null || w.length == 1) {
            // Null stands for the parent screen, which Mod Menu passes as the screen to return to.
            configScreen = (ClothConfigScreen) modMenuEntrypoints.get(0).getModConfigScreenFactory().create(null);
        }
        if (w.length == 1) {
            printConfigScreen();
        } else if (w[1].equals("set")) {
            AbstractConfigListEntry<?> entry = configEntry(w[2]);
            entry.setValue(w[3]);
            System.out.println(entry.getFieldName().getString() + " = " + entry.getDisplayedValue().getString());
        } else if (w[1].equals("save")) {
            configScreen.saveAll();
            configScreen = null;
            System.out.println("[game] Config saved");
        } else {
            throw new IllegalArgumentException("config, config set KEY VALUE or config save");
        }
    }

    private void printConfigScreen() {
        System.out.println("screen: " + configScreen.getTitle().getString());
        for (ConfigCategory category : configScreen.getCategories()) {
            System.out.println("[" + category.getName().getString() + "]");
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                String label = entry.getFieldName().getString().replaceAll("§.", "").stripTrailing();
                if (entry.getDisplayedValue() == null) {
                    label.lines().forEach(text -> System.out.println("  | " + text));
                    continue;
                }
                System.out.println("  " + label + " = " + entry.getDisplayedValue().getString()
                        + "  (" + ((MutableComponent) entry.getFieldName()).getKey() + ")");
                for (Component tooltip : entry.getTooltip()) {
                    if (!tooltip.getString().isEmpty()) System.out.println("      " + tooltip.getString());
                }
            }
        }
    }

    private AbstractConfigListEntry<?> configEntry(String key) {
        for (ConfigCategory category : configScreen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName() instanceof MutableComponent name && key.equals(name.getKey())) return entry;
            }
        }
        throw new IllegalArgumentException("No config entry " + key);
    }
}
