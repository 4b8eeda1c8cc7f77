package net.lorbenix.extractrooms;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** A start run in a JVM of its own, from a working folder of its own (its config/ and world/): console lines in, what it printed out. */
public final class ChildStart {
    private ChildStart() {}

    public static String run(Path dir, String mainClass, String... lines) throws Exception {
        // Uses the same java binary and class path as the running JVM, with stderr merged into the
        // returned text.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), mainClass).directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the child's input, which also ends the start when no "stop" line
        // came.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", lines) + "\n");
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8); // until the start ends, at "stop" or the input's end
        process.waitFor();
        return out;
    }
}
