package com.jalroria.mma;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the Eclipse that the build assembles in target/eclipse (Equinox, the workbench bundles and this plug-in's
 * bundle), as the README's start commands do.
 */
class EclipseStartTest
{
  private static final Path ECLIPSE = Path.of("target", "eclipse");

  @TempDir
  Path dir;

  /**
   * Runs the assembled Eclipse with a copy of its configuration, changed by the given lines, until it stops, its
   * console shows one of the given texts or the given output file is written; returns its console.
   */
  private String start(String bundleEntry, List<String> configLines, List<String> until, Path output, String... args)
    throws Exception
  {
    Path config = Files.createDirectories(dir.resolve("configuration"));
    String ini = Files.readString(ECLIPSE.resolve("configuration/config.ini"))
      .replace("reference:file:../../classes\n", bundleEntry + "\n");
    Files.writeString(config.resolve("config.ini"), ini + String.join("\n", configLines) + "\n");
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
      "-jar", ECLIPSE.resolve("plugins/org.eclipse.osgi.jar").toString(),
      "-configuration", config.toString(), "-data", dir.resolve("workspace").toString(), "-consoleLog"));
    cmd.addAll(Arrays.asList(args));
    File out = dir.resolve("console.txt").toFile();
    Process eclipse = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
    long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
    String console = "";
    while(!eclipse.waitFor(1, TimeUnit.SECONDS) && System.currentTimeMillis() < end)
    {
      console = Files.readString(out.toPath());
      if(until.stream().anyMatch(console::contains) || (output != null && Files.exists(output) && Files.size(output) > 0))
      {
        break;
      }
    }
    eclipse.destroyForcibly().waitFor();
    return Files.readString(out.toPath());
  }

  @Test
  void bundleResolvesAndActivatorStarts() throws Exception
  {
    // Equinox starts the bundle; with no application to run it stays up, so the run ends once the activator has logged.
    String log = start("reference:file:../../classes@start", List.of("eclipse.ignoreApp=true"),
      List.of("MetaModelAgent runs in headless mode", "!ENTRY com.jalroria.mma 4"), null);
    assertTrue(log.contains("MetaModelAgent runs in headless mode"), log);
    assertFalse(log.contains("!ENTRY com.jalroria.mma 4"), log);
  }
}
