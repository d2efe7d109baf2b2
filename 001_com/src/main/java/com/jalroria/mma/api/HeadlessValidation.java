/*
 * Runs validation as an Equinox application from command-line options. start collects -output,
 * -model, -metamodel, -format, -input and -verbose from the application.args array and hands them
 * to validateModelFiles. That method opens the output file, then either validates one model or
 * reads an input file whose lines each name a model and an optional metamodel separated by ";".
 * validateModelFile opens the resources through ToolAccessRegistry. With no format it runs
 * BatchActivation; csv_summary, csv and csv_full go to NonUiValidation instead. Failures surface
 * as RuntimeException, with the output writer closed before each throw.
 */
package com.jalroria.mma.api;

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

public class HeadlessValidation implements IApplication {
	/**
	 * Prefix for the messages of every RuntimeException thrown by this application.
	 */
	private static String APPLICATION_ERROR = "MetaModelAgent Headless Activation Failure";

	public Object start(IApplicationContext context) {
		PrintStream out = System.out;
		String modelFileName = "";
		String libraryFileName = "";
		String outName = "";
		String csvInputFileName = "";
		String format = "";
		boolean verbose = false;

		Map<?, ?> arguments = context.getArguments();
		// An empty argument map fails at once. A map without application.args, or one whose value
		// is not a String[], leaves every option empty, and validateModelFiles then fails for the
		// missing output.
		if (arguments.isEmpty()) {
			throw new RuntimeException(APPLICATION_ERROR
					+ "No parameters specified");
		}

		// The key is matched case-insensitively. Options not given stay "" and verbose stays
		// false.
		for (Object key : arguments.keySet()) {
			if (key instanceof String) {
				if (((String) key).equalsIgnoreCase("application.args")) {
					Object value = arguments.get(key);
					if (value instanceof String[]) {
						String[] args = (String[]) value;
						outName = getArg(args, "-output");
						modelFileName = getArg(args, "-model");
						libraryFileName = getArg(args, "-metamodel");
						format = getArg(args, "-format");
						csvInputFileName = getArg(args, "-input");
						verbose = hasArg(args, "-verbose");
					}
				}
			}
		}

		validateModelFiles(modelFileName, libraryFileName, csvInputFileName,
				outName, out, format, verbose);
		// EXIT_OK is reached only when validateModelFiles returns normally.
		return EXIT_OK;
	}

	public static void validateModelFiles(String modelFileName,
			String libraryFileName, String csvInputFileName, String outName,
			PrintStream out, String format, boolean verbose) {

		// The output file is required in both modes and is opened before any model is touched.
		if ("".equals(outName)) {
			throw new RuntimeException(APPLICATION_ERROR + ": "
					+ "No output file specified");
		}

		PrintWriter output = null;
		try {
			output = new PrintWriter(new FileWriter(outName));
		} catch (IOException e) {
			throw new RuntimeException(APPLICATION_ERROR + ": "
					+ "Could not open output file:" + outName);
		}

		// A non-empty -input selects the list mode, and -model and -metamodel are then ignored.
		if (!("".equals(csvInputFileName)))
		// Input file mode is selected
		{
			BufferedReader inputStream = null;
			String line;
			try {
				inputStream = new BufferedReader(new FileReader(
						csvInputFileName));
				// line starts as a non-null value that the blank check below skips, so the first
				// pass only reads the first line. The loop ends when readLine returns null at end
				// of file.
				line = "";
			} catch (IOException e) {
				output.close();
				throw new RuntimeException(APPLICATION_ERROR + ": "
						+ "Could not open input file:" + csvInputFileName);
			}
			while (line != null) {
				if (!"".equals(line)) {
					String modelName = "";
					String metaModelName = "";
					// Example: "a.uml ; lib.uml" gives model a.uml and metamodel lib.uml. "a.uml"
					// alone leaves the metamodel empty, so validateModelFile passes null and the
					// run looks the metamodel up from the model.
					String[] splitVals = line.split(";");
					if (splitVals.length > 0)
						modelName = splitVals[0].trim();
					if (splitVals.length > 1)
						metaModelName = splitVals[1].trim();
					try {
						validateModelFile(out, modelName, metaModelName,
								format, output, verbose);
					} catch (RuntimeException e) {
						// In list mode, a failing model becomes a ";"-separated row in the output
						// and the loop moves on to the next line.
						output.println(APPLICATION_ERROR + ";" + modelName
								+ ";" + HtmlUtils.quoteCsv(e.getMessage()));
					}
				}
				// A read error ends the whole run, after closing the output file.
				try {
					line = inputStream.readLine();
				} catch (IOException e) {
					output.close();
					throw new RuntimeException(APPLICATION_ERROR + ": "
							+ "Could not read input file:" + csvInputFileName);
				}
			}
			try {
				inputStream.close();
			} catch (IOException e1) {
				output.close();
				throw new RuntimeException(APPLICATION_ERROR + ": "
						+ "Could not read input file:" + csvInputFileName);
			}
		}
		else
		// no input file mode, a (model) file was chosen
		{
			// Single-model mode needs -model. Here a failure is rethrown with the prefix instead
			// of being written as a row.
			if("".equals(modelFileName))
			{
				output.close();
				throw new RuntimeException(APPLICATION_ERROR + ": "
						+ "No model specified");
			}
			try {
				validateModelFile(out, modelFileName, libraryFileName, format,
						output, verbose);
			} catch (RuntimeException e) {
				output.close();
				throw new RuntimeException(APPLICATION_ERROR + ": " + e.getMessage());
			}
		}

		output.flush();
		output.close();
	}

	// MAIN VALIDATION METHOD
	private static void validateModelFile(PrintStream out, String modelFileName,
			String libraryFileName, String format, PrintWriter output,
			boolean verbose) {
		Element model = null;
		Model metaModel = null;
		try {
			// The opened resource is cast to Element, so a resource whose root is not a UML
			// element fails here and is reported as an unopenable model file.
			model = (Element) ToolAccessRegistry.getModelAccess().openModelResource(
					modelFileName);
		} catch (Exception e) {
			print("Could not open model file:" + modelFileName, verbose);
			throw new RuntimeException(
					"Could not open model file:" + modelFileName, e);
		}
		// An empty metamodel name leaves metaModel null, and the run then resolves it from the
		// model.
		try {
			if (!"".equals(libraryFileName))
				metaModel = (Model) ToolAccessRegistry.getModelAccess()
						.openModelResource(libraryFileName);
		} catch (Exception e) {
			print("Could not open meta model file:" + libraryFileName, verbose);
			throw new RuntimeException("Could not open meta model file:"
					+ libraryFileName, e);
		}
		// An empty format selects BatchActivation, whose non-empty return value signals failure.
		if ("".equals(format)) {
			String result = BatchActivation.run(metaModel, model, output, out);
			if (!"".equals(result)) {
				print(result, verbose);
				throw new RuntimeException(
							 						result
							 						);
			}
		} else {
			// The format is compared case-insensitively. An unknown value leaves result null,
			// which is treated like a failed validation.
			Map result = null;
			if ("csv_summary".equalsIgnoreCase(format))
				result = NonUiValidation.run(metaModel, model,
						NonUiValidation.FORMAT_CSV_SUMMARY, output, out);
			else if ("csv".equalsIgnoreCase(format))
				result = NonUiValidation.run(metaModel, model,
						NonUiValidation.FORMAT_CSV, output, out);
			else if ("csv_full".equalsIgnoreCase(format))
				result = NonUiValidation.run(metaModel, model,
						NonUiValidation.FORMAT_CSV_FULL, output, out);
			// An unknown format fails the model like a validation failure.
			if (result == null) {
				print("Invalid format argument",verbose);
				throw new RuntimeException("Invalid format argument");
			} else {
				// A map holding KEY_FAILURE means the run stopped early, and its value is the
				// reason.
				String failure = (String) result
						.get(NonUiValidation.KEY_FAILURE);
				if (failure != null) {
					print(failure, verbose);
					throw new RuntimeException(failure);
				}else
				{
					print(modelFileName+"has been validated", verbose);
				}
			}
		}

	}

	public void stop() {

	}

	/**
	 * Returns the token after the first case-insensitive match. The loop stops one short of the
	 * end, so a key in last place has no value and yields "". Example: for -model m.uml -verbose,
	 * the -model key gives m.uml and the -verbose key gives "".
	 */
	private String getArg(String[] args, String key) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equalsIgnoreCase(key))
				return args[i + 1];
		}
		return "";
	}

	/**
	 * Unlike getArg, this also checks the last token, so a flag at the end is found.
	 */
	private boolean hasArg(String[] args, String key) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase(key))
				return true;
		}
		return false;
	}

	/**
	 * Same contract as BatchActivation.run: an empty string on success, otherwise the failure
	 * reason.
	 */
	public static String run(Model metamodel, Element model, PrintWriter printer,
			PrintStream monitor) {
			return BatchActivation.run(metamodel, model, printer, monitor);
	}

	/**
	 * Messages go to System.out only when -verbose was given.
	 */
	private static void print(String message, boolean verbose) {
		if (verbose)
			System.out.println(message);
	}

}
