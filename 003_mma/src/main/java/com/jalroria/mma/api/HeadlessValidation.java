package com.jalroria.mma.api;

import com.jalroria.mma.business.rules.ActivationPrompt;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;

/**
 * Class <code>HeadlessValidation</code> implements the entry point for headless validation of UML models. This headless
 * validation class requires the user to specify the model to be validated and optionaly a metamodel. The activation is
 * invoked through a command line by calling the headless validation.
 * <p>
 * If no metamodel is given the single owned element of the top-level element of the model is used as the metamodel.
 * <p>
 * All results are written to the given output file.
 *
 * @see BatchActivation
 * @see NonUiValidation
 */
public final class HeadlessValidation implements IApplication
{
  /**
   * Prefix for every exception message this application raises.
   */
  private static String APPLICATION_ERROR = "MetaModelAgent Headless Activation Failure"; //$NON-NLS-1$

  /**
   * Constructor for the platform, which creates the application from the plug-in's applications extension.
   */
  public HeadlessValidation()
  {

  }


  /**
   * Starts the headless validation
   */
  public Object start(IApplicationContext input)
  {
    // Verbose messages and abort messages both go to standard output.
    PrintStream errStream = System.out;
    String model = "", metamodel = "", input_file = "", output = "", format = ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    boolean verbose = false;

    // Retrive the arguments from the command line
    Map arguments = input.getArguments();

    // An empty argument map stops the application with an exception instead of an exit code.
    if(arguments.isEmpty())
    {
      throw new RuntimeException(APPLICATION_ERROR + "No parameters specified"); //$NON-NLS-1$
    }

    for(Object kk : arguments.keySet())
    {
      // Only the "application.args" entry is read, matched case-insensitively. If it is not a
      // String[], every option stays empty.
      if(kk instanceof String && ((String) kk).equalsIgnoreCase("application.args")) //$NON-NLS-1$
      {
        Object o = arguments.get(kk);
        if(o instanceof String[])
        {
          String[] argsx = (String[]) o;
          // An option missing from the array stays "". A key given as the last argument has no
          // value and also yields "".
          output = getArg(argsx, "-output"); //$NON-NLS-1$
          model = getArg(argsx, "-model"); //$NON-NLS-1$
          metamodel = getArg(argsx, "-metamodel"); //$NON-NLS-1$
          format = getArg(argsx, "-format"); //$NON-NLS-1$
          input_file = getArg(argsx, "-input"); //$NON-NLS-1$
          verbose = hasArg(argsx, "-verbose"); //$NON-NLS-1$
        }
      }
    }

    // The models are activated below against their metamodels, so opening them prompts for nothing.
    ActivationPrompt.setAutoActivation(false);
    // Failures surface as RuntimeExceptions. EXIT_OK is returned only when validation returns
    // normally.
    validateModelFiles(model, metamodel, input_file, output, errStream, format, verbose);
    return IApplication.EXIT_OK;
  }


  /**
   * Validates one or more UML models, either an individual model or the models specified in an input file with one
   * model and optional metamodel separated by a semicolon per line.
   */
  public static void validateModelFiles(String model, String metamodel, String input_file, String output,
                                        PrintStream errStream, String format, boolean verbose)
  {
    // Open the error file
    PrintWriter reportOutput = null;
    if("".equals(output)) //$NON-NLS-1$
    {
      throw new RuntimeException(APPLICATION_ERROR + ": No output file specified"); //$NON-NLS-1$
    }
    else
    {
      try
      {
        // FileWriter replaces any existing file of that name.
        reportOutput = new PrintWriter(new FileWriter(output));
      }
      catch(IOException e)
      {
        throw new RuntimeException(APPLICATION_ERROR + ": Could not open output file:" + output); //$NON-NLS-1$
      }
    }

    // Open the input file if specified
    if(!("".equals(input_file))) //$NON-NLS-1$
    {
      // When an input file is given, the -model and -metamodel options are ignored.
      BufferedReader input = null;
      try
      {
        input = new BufferedReader(new FileReader(input_file));
      }
      catch(IOException e)
      {
        reportOutput.close();
        throw new RuntimeException(APPLICATION_ERROR + ": Could not open input file:" + input_file); //$NON-NLS-1$
      }

      try
      {
        // Starting with "" skips the first pass so the loop reads the first line. Blank lines are
        // skipped, and a null from readLine ends the loop.
        String s = ""; //$NON-NLS-1$
        while(s != null)
        {
          if(!"".equals(s)) //$NON-NLS-1$
          {
            String model_to_validate = ""; //$NON-NLS-1$
            String metamodel_file = ""; //$NON-NLS-1$

            // Each line reads "model;metamodel". Anything after a second semicolon is ignored, and
            // a missing metamodel stays empty. For example, "a.uml ; mm.uml" gives "a.uml" and
            // "mm.uml" after trimming.
            String[] tokens = s.split(";"); //$NON-NLS-1$
            if(tokens.length > 0)
            {
              model_to_validate = tokens[0].trim();
              if(tokens.length > 1)
              {
                metamodel_file = tokens[1].trim();
              }
            }
            try
            {
              validateModelFile(errStream, model_to_validate, metamodel_file, format, reportOutput, verbose);
            }
            catch(RuntimeException ce)
            {
              // A failing model becomes a "prefix;model;quoted message" row, and the loop goes on
              // with the next line.
              reportOutput.println(APPLICATION_ERROR + ";" + model_to_validate + ";" + HtmlUtils.quoteCsv(ce.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
          s = input.readLine();
        }
        input.close();
      }
      catch(IOException e)
      {
        // The report is closed before rethrowing, so the rows already written are kept.
        reportOutput.close();
        throw new RuntimeException(APPLICATION_ERROR + ": Could not read input file:" + input_file); //$NON-NLS-1$
      }
    }
    else
    { // Validate single model
      // Without an input file, a model is required.
      if("".equals(model)) //$NON-NLS-1$
      {
        reportOutput.close();
        throw new RuntimeException(APPLICATION_ERROR + ": No model specified"); //$NON-NLS-1$
      }
      try
      {
        validateModelFile(errStream, model, metamodel, format, reportOutput, verbose);
      }
      catch(RuntimeException ce)
      {
        // Unlike input-file mode, a failure of the single model ends the whole run, with the
        // prefix added.
        reportOutput.close();
        throw new RuntimeException(APPLICATION_ERROR + ": " + ce.getMessage()); //$NON-NLS-1$
      }
    }
    reportOutput.flush();
    reportOutput.close();
  }


  /**
   * Validates the supplied single model against the supplied metamodel
   */
  private static void validateModelFile(PrintStream errStream, String model, String metamodel, String format,
                                        PrintWriter reportOutput, boolean verbose)
  {
    Element rootElement = null;
    Model metamodelElement = null;

    try
    {
      // The opened resource is cast to a UML Element inside the try. A non-UML root is therefore
      // reported as an unopenable model.
      rootElement = (Element) ToolAccessRegistry.getModelAccess().openModelResource(model);
    }
    catch(Exception e)
    {
      print("Could not open model file:" + model, verbose); //$NON-NLS-1$
      throw new RuntimeException("Could not open model file:" + model, e); //$NON-NLS-1$
    }
    try
    {
      if(!"".equals(metamodel)) //$NON-NLS-1$
      {
        // The metamodel resource must open as a UML Model. Any other type is reported as
        // unopenable.
        metamodelElement = (Model) ToolAccessRegistry.getModelAccess().openModelResource(metamodel);
      }
    }
    catch(Exception e)
    {
      print("Could not open meta model file:" + metamodel, verbose); //$NON-NLS-1$
      throw new RuntimeException("Could not open meta model file:" + metamodel, e); //$NON-NLS-1$
    }

    // Without -format the comma-separated BatchActivation output is used. The named formats go
    // through NonUiValidation.
    if(("").equals(format))
    {
      String msg = BatchActivation.run(metamodelElement, rootElement, reportOutput, errStream);
      if(!("").equals(msg))
      {
        print(msg, verbose);
        throw new RuntimeException(msg);
      }
    }
    else
    {
      Map result = null;
      // Format names match case-insensitively. An unknown name leaves result null, which fails the
      // model like a validation failure.
      if("csv_summary".equalsIgnoreCase(format)) //$NON-NLS-1$
      {
        result = NonUiValidation.run(metamodelElement, rootElement, NonUiValidation.FORMAT_CSV_SUMMARY, reportOutput, errStream);
      }
      else if("csv".equalsIgnoreCase(format)) //$NON-NLS-1$
      {
        result = NonUiValidation.run(metamodelElement, rootElement, NonUiValidation.FORMAT_CSV, reportOutput, errStream);
      }
      else if("csv_full".equalsIgnoreCase(format)) //$NON-NLS-1$
      {
        result = NonUiValidation.run(metamodelElement, rootElement, NonUiValidation.FORMAT_CSV_FULL, reportOutput, errStream);
      }
      if(result == null)
      {
        print("Invalid format argument", verbose); //$NON-NLS-1$
        throw new RuntimeException("Invalid format argument"); //$NON-NLS-1$
      }
      else
      {
        String failure = (String) result.get(NonUiValidation.KEY_FAILURE);
        if(failure != null)
        {
          print(failure, verbose);
          throw new RuntimeException(failure);
        }
        else
        {
          print(model + "has been validated", verbose); //$NON-NLS-1$
        }
      }
    }
  }


  /**
   * Stops the headless validation
   */
  public void stop()
  {

  }


  /**
   * Reads the value for the supplied key from the array
   */
  private String getArg(String[] args, String key)
  {
    // The loop stops one short of the end so that args[i + 1] stays in range.
    for(int i = 0; i < args.length - 1; i++)
    {
      if(args[i].equalsIgnoreCase(key))
      {
        return args[i + 1];
      }
    }
    return ""; //$NON-NLS-1$
  }


  /**
   * Checks whether the supplied key is present in the array
   */
  private boolean hasArg(String[] args, String key)
  {
    // Every position is checked, since a flag takes no value.
    for(int i = 0; i < args.length; i++)
    {
      if(args[i].equalsIgnoreCase(key))
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Starts the activation of the metamodel for the given model.
   * <p>
   * The root element represents the model being activated.
   * <p>
   * The metamodel is optional. If this parameter is specified it is expected to be the top-level element of the
   * metamodel. If no metamodel is given the single owned element of the rootElement is used as the metamodel.
   * <p>
   * If the validation cannot be started for some reason an error message is written to the error stream and the model is
   * left unprocessed. This message is also returned at the end of the validation run. The same happens if the given
   * metamodel is missing or cannot be identified.
   *
   * @param metaModel   the metamodel with respect to which the activation has to be performed, may be <code>null</code>
   * @param rootElement the top-level element of the model to be validated
   * @param outStream   the stream errors and other results of the batch validation are written to
   * @param errStream   the stream messages about the process (end messsage, error messages) are written to
   * @return error message (if something goes wrong) or an empty string in the case of success
   */
  public static String run(Model metaModel, Element rootElement, PrintWriter outStream, PrintStream errStream)
  {
    // Same as BatchActivation.run. The UML parameter types only narrow which arguments are
    // accepted.
    return BatchActivation.run(metaModel, rootElement, outStream, errStream);
  }


  /**
   * Prints out a message if verbose mode selected
   */
  private static void print(String string, boolean verbose)
  {
    if(verbose)
    {
      System.out.println(string);
    }
  }
}
