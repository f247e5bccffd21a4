package com.pellalix;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import standin.launch.Launcher;

/** Runs the stand-in game as its start command does, in a new game directory, and keeps what it printed. */
final class GameRun {
    final String output;
    final Path gameDir;

    private GameRun(String output, Path gameDir) {
        this.output = output;
        this.gameDir = gameDir;
    }

    /**
     * With no config file, the game starts from its defaults and writes them out.
     */
    static GameRun run(String mode, String script) throws Exception {
        return run(mode, null, script);
    }

    /** Starts the game with the given config file (none when null) and feeds it the script. */
    static GameRun run(String mode, String configFile, String script) throws Exception {
        Files.createDirectories(Path.of("target"));
        // Each run gets a new directory under target, so no config is carried over from another
        // run.
        Path gameDir = Files.createTempDirectory(Path.of("target"), "game");
        if (configFile != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/daynight-control.json"), configFile);
        }
        // The real streams are put back in finally, even when the game throws. Otherwise later
        // tests would print into this buffer.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("standin.gameDir", gameDir.toString());
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        System.setIn(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
        try {
            Launcher.main(new String[] {mode});
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return new GameRun(printed.toString(StandardCharsets.UTF_8), gameDir);
    }

    /** What the game printed for one script line. */
    String of(String line) {
        // Only the first run of a repeated script line is found. Tests that check a later run
        // split the output themselves.
        int at = output.indexOf("> " + line + "\n");
        if (at < 0) throw new AssertionError("Script line not run: " + line + "\n" + output);
        int next = output.indexOf("\n> ", at);
        // next + 1 keeps the newline that ends the slice.
        return output.substring(at, next < 0 ? output.length() : next + 1);
    }

    /** Fails, showing the whole run, unless the script line printed the text. */
    void expect(String line, String text) {
        if (!of(line).contains(text)) throw new AssertionError("'" + line + "' did not print '" + text + "':\n" + output);
    }

    void expectNot(String line, String text) {
        if (of(line).contains(text)) throw new AssertionError("'" + line + "' printed '" + text + "':\n" + output);
    }

    /** True when a pixel of the saved screen has exactly this colour. */
    boolean screenHas(String file, int argb) throws Exception {
        // The whole ARGB value is compared, so alpha must match as well.
        BufferedImage image = ImageIO.read(new File(file));
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) == argb) return true;
            }
        }
        return false;
    }

    JsonObject configFile() throws Exception {
        // This reads the file as the game left it after the run.
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/daynight-control.json"))).getAsJsonObject();
    }
}
