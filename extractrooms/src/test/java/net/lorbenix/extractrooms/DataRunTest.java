/*
 * Runs the data generator in a child JVM on the test classpath, then compares the folder it wrote
 * with the committed generated resources, both read as relative paths mapped to file text.
 */
package net.lorbenix.extractrooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data run (net.minecraft.data.Main, in a JVM of its own as the README runs it) writes exactly the committed src/generated/resources,
 *  and nothing that src/main/resources also holds. */
class DataRunTest {
    @Test
    void dataRunWritesTheCommittedGeneratedResources(@TempDir Path out) throws Exception {
        // Relative paths resolve against the test's working directory, so the test has to run from
        // the mod's project folder; inheritIO puts the generator's output in the test log.
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.data.Main", "--output", out.toString(), "--existing", "src/main/resources").inheritIO().start();
        // A non-zero exit code fails the test before any comparison.
        assertEquals(0, run.waitFor());
        Map<String, String> committed = files(Path.of("src/generated/resources")), written = files(out);
        // The path sets are compared first, so a missing or extra file shows up as such rather
        // than as a text mismatch against null.
        assertEquals(committed.keySet(), written.keySet());
        committed.forEach((path, text) -> assertEquals(text, written.get(path), path));
        // No written file may also exist under src/main/resources.
        written.keySet().forEach(path -> assertFalse(Files.exists(Path.of("src/main/resources", path)), "in both resource folders: " + path));
    }

    private static Map<String, String> files(Path root) throws IOException {
        Map<String, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile).forEach(f -> {
                try {
                    // Keys use forward slashes, so paths found on Windows match the committed
                    // ones; the TreeMap keeps them sorted for a readable set difference.
                    files.put(root.relativize(f).toString().replace('\\', '/'), Files.readString(f));
                } catch (IOException e) {
                    // A checked exception cannot leave the forEach lambda, so it is wrapped.
                    throw new UncheckedIOException(e);
                }
            });
        }
        return files;
    }
}
