package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Start of the stand-in game (not Minecraft or Fabric Loader): reads the mod's fabric.mod.json,
 * boots the real Mixin library with its configurations on the client side, and runs the game in a
 * new class loader that passes every game, Fabric and mod class through Mixin's transformer.
 * Arguments: singleplayer (the default) or dedicated; the script is read from standard input.
 */
public final class Launcher {
    private static IMixinTransformer transformer;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "singleplayer";
        JsonObject mod;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (transformer == null) transformer = bootMixin(mod);

        ClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader(), transformer);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            loader.loadClass("standin.game.Game")
                    .getMethod("run", String.class, JsonObject.class, InputStream.class)
                    .invoke(null, mode, mod, System.in);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static IMixinTransformer bootMixin(JsonObject mod) throws ReflectiveOperationException {
        MixinBootstrap.init();
        // The side is always CLIENT here, even in dedicated mode, unlike Fabric Loader, which sets
        // SERVER for a dedicated server.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (mod.has("mixins")) {
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return ((StandInMixinService) MixinService.getService()).createTransformer();
    }
}
