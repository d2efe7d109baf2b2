/*
 * Runs as an Equinox application that reads "-output", "-model" and an optional "-metamodel" from
 * the launch arguments, opens the output file, and loads the model and any metamodel through
 * UMLModeler. It passes both to BatchActivation.run with the output writer and System.out, closes
 * the writer, and raises any status string the run returns as a RuntimeException. Otherwise it
 * returns EXIT_OK.
 */
package com.jalroria.mma.rsx.batch;

import com.jalroria.mma.api.BatchActivation;
import com.jalroria.mma.business.rules.ActivationPrompt;
import com.ibm.xtools.modeler.ui.UMLModeler;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;

public class MMABatch implements IApplication
{

  @Override
  public Object start(IApplicationContext context) throws Exception
  {
    PrintStream statusOutput = System.out;
    String modelFileName = "";
    String metaModelFileName = "";
    String outputFileName = "";

    final String APPLICATION_ERROR = "MetaModelAgent Batch Error: ";

    Map<?,?> args = context.getArguments();
    if (args.isEmpty()) 
    {
      throw new RuntimeException(APPLICATION_ERROR + "No parameters specified");
    }
    
    for (Object key : args.keySet())
    {
      // Only the "application.args" entry is read. Its value must be a String array; otherwise all
      // three names stay empty and the model check below fails.
      if (key instanceof String && ((String)key).equalsIgnoreCase("application.args"))
      {
        Object value = args.get(key);
        if (value instanceof String[])
        {
          String[] argArr = (String[]) value;
          outputFileName = getArg(argArr,"-output");
          modelFileName = getArg(argArr,"-model");
          metaModelFileName = getArg(argArr,"-metamodel");
        }
      }
    }

    // The model is activated below against its metamodel, so opening it prompts for nothing.
    ActivationPrompt.setAutoActivation(false);
    if ("".equals(modelFileName))
      throw new RuntimeException(APPLICATION_ERROR + "No model specified");
    if ("".equals(outputFileName))
      throw new RuntimeException(APPLICATION_ERROR + "No output file specified");
    PrintWriter out;
    try
    {
      // FileWriter creates or truncates the file here, so the file exists even when a later step
      // throws.
      out = new PrintWriter(new FileWriter(outputFileName));
    }
    catch (IOException e)
    {
      throw new RuntimeException(APPLICATION_ERROR + "Could not open output file:" + outputFileName);
    }

    Element activationItem = null;
    Model metaModel = null;

    try
    {
      activationItem = UMLModeler.openModelResource(URI.createFileURI(modelFileName));
    }
    catch (IOException e)
    {
      // The writer is closed before each rethrow so the file handle is released.
      out.close();
      throw new RuntimeException(APPLICATION_ERROR + "Could not open model file:" + modelFileName);
    }

    try
    {
      // The metamodel is optional. When it is omitted, run receives a null metamodel.
      if (!"".equals(metaModelFileName))
        metaModel = (Model)UMLModeler.openModelResource(URI.createFileURI(metaModelFileName));
    }
    catch (IOException e)
    {
      out.close();
      throw new RuntimeException(APPLICATION_ERROR + "Could not open meta model file:" + metaModelFileName);
    }

    String status = run(metaModel,activationItem,out,statusOutput);
    // The writer is closed before the status check so output is flushed even when the run reports
    // a failure.
    out.close();

    if (status != "")
      throw new RuntimeException(APPLICATION_ERROR + status);

    return EXIT_OK;
  }

  @Override
  public void stop()
  {
    // Do nothing.
  }

  private String getArg(String[] argArr, String argName)
  {
    // The loop stops one short of the end, so a flag in the last position has no value and yields
    // "". For {"-model","a.emx","-output"}, "-model" gives "a.emx" and "-output" gives "".
    // Matching ignores case, and the first match wins.
    for (int i=0;i<argArr.length-1;i++)
    {
      if (argArr[i].equalsIgnoreCase(argName))
      {
        return argArr[i+1];
      }
    }
    return "";
  }

  public static String run(Model metaModel, Element element, PrintWriter out, PrintStream statusOut)
  {
    return BatchActivation.run(metaModel, element, out, statusOut);
  }
}
