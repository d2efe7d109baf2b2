package com.jalroria.mma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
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
   * Runs the assembled Eclipse through its launcher with a copy of its configuration, changed by the given lines,
   * until it exits; returns its console.
   */
  private String start(String bundleEntry, List<String> configLines, String... args) throws Exception
  {
    Path config = Files.createDirectories(dir.resolve("configuration"));
    String ini = Files.readString(ECLIPSE.resolve("configuration/config.ini"))
      .replace("reference:file:../../classes\n", bundleEntry + "\n");
    Files.writeString(config.resolve("config.ini"), ini + String.join("\n", configLines) + "\n");
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
      "-jar", ECLIPSE.resolve("plugins/org.eclipse.equinox.launcher.jar").toString(),
      "-configuration", config.toString(), "-data", dir.resolve("workspace").toString(), "-consoleLog"));
    cmd.addAll(Arrays.asList(args));
    File out = dir.resolve("console.txt").toFile();
    ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out);
    // The headless applications run as on a server, with no display.
    if(cmd.contains("-application"))
    {
      builder.environment().remove("DISPLAY");
    }
    Process eclipse = builder.start();
    boolean exited = eclipse.waitFor(3, TimeUnit.MINUTES);
    eclipse.destroyForcibly().waitFor();
    String console = Files.readString(out.toPath());
    assertTrue(exited, console);
    return console;
  }

  @Test
  void bundleResolvesAndActivatorStarts() throws Exception
  {
    // Equinox starts the bundle; with no application to run it stops again.
    String log = start("reference:file:../../classes@start", List.of("eclipse.ignoreApp=true"));
    assertTrue(log.contains("MetaModelAgent runs in headless mode"), log);
    assertFalse(log.contains("!ENTRY com.jalroria.mma 4"), log);
  }

  @Test
  void workbenchOpensThePerspectiveWithItsViews() throws Exception
  {
    // The test fragment's WorkbenchStartRun prints what the workbench shows, then closes it.
    String log = start("reference:file:../../classes,reference:file:../../test-classes", List.of(),
      "-perspective", "com.jalroria.mma.ui.perspectives.MetaModelAgent");
    assertTrue(log.contains("PERSPECTIVE com.jalroria.mma.ui.perspectives.MetaModelAgent"), log);
    for(String view : List.of("guidance.GuidanceView", "activation.ActivationTableView", "problem.ProblemView",
      "property.PropertyView", "summary.SummaryView"))
    {
      assertTrue(log.contains(" com.jalroria.mma.ui.views." + view + "\n"), log);
    }
  }

  @Test
  void headlessValidationWritesTheLicenceRefusal() throws Exception
  {
    // A small model and a small metamodel, each a UML model file, listed as one "model;metamodel" line of the input.
    ResourceSetImpl resources = new ResourceSetImpl();
    resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
    Path file = save(resources, "Sample");
    Path metamodel = save(resources, "SampleMetamodel");
    // The input file form writes each model's failure as a row of the output file.
    Path input = Files.writeString(dir.resolve("models.txt"), file + ";" + metamodel + "\n");
    Path output = dir.resolve("result.csv");

    String log = start("reference:file:../../classes", List.of(), "-application", "com.jalroria.mma.HeadlessValidation",
      "-input", input.toString(), "-output", output.toString());
    // Batch validation needs an ENTERPRISE licence: the check refuses, and with no licence source set up in the new
    // workspace the licence client lists no feature, so the model's row gives the status of none.
    assertEquals("MetaModelAgent Headless Activation Failure;" + file + ";"
      + HtmlUtils.quoteCsv("No license available: Invalid license") + "\n",
      Files.readString(output), log);
  }

  private Path save(ResourceSetImpl resources, String name) throws Exception
  {
    Model model = UMLFactory.eINSTANCE.createModel();
    model.setName(name);
    model.createNestedPackage(name + "Package");
    Path file = dir.resolve(name + ".uml");
    Resource resource = resources.createResource(URI.createFileURI(file.toString()));
    resource.getContents().add(model);
    resource.save(null);
    return file;
  }
}
