package com.jalroria.mma.api;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.lm.flexnet.client.LicenseException;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;

/**
 * A headless validation service.
 * <p>
 * The headless application expects an argument of the following format:
 * 
 * <pre>
 * -output outputfile (-model modelfile -metamodel metamodelfile) | (-input inputfile) [-format outputformat] [-verbose]
 * </pre>
 * 
 */
@SuppressWarnings("restriction")
public final class HeadlessValidation implements IApplication {

	private static String APPLICATION_ERROR = "MetaModelAgent Headless Activation Failure";

	public Object start(IApplicationContext appcontext) {
		PrintStream stream = System.out;

		String model = "";
		String metamodel = "";
		String outputFile = "";
		String inputFile = "";
		String format = "";
		boolean verbose = false;
		// Only the "application.args" entry is read. Other keys in the context map are ignored.
		Map args = appcontext.getArguments();

		// An empty argument map stops the application before any file is opened.
		if(args.isEmpty())
			throw new RuntimeException(APPLICATION_ERROR + "No parameters specified");

		Iterator i = args.keySet().iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof String
					&& ((String) o).equalsIgnoreCase("application.args")) {
				Object v = args.get(o);
				if (v instanceof String[]) {
					String[] arg = (String[]) v;
					// Each option's value is the token that follows it. A missing option gives "",
					// which later steps treat as absent.
					outputFile = getArg(arg, "-output");
					model = getArg(arg, "-model");
					metamodel = getArg(arg, "-metamodel");
					format = getArg(arg, "-format");
					inputFile = getArg(arg, "-input");
					// -verbose takes no value. It only turns on the console messages written by
					// print.
					verbose = hasArg(arg, "-verbose");
				}
			}
		}

		// Failures leave as RuntimeExceptions. If validateModelFiles returns normally, EXIT_OK is
		// returned.
		validateModelFiles(model, metamodel, inputFile, outputFile, stream,
				format, verbose);
		return EXIT_OK;
	}

	/**
	 * Validates the given model file, or the model files listed in the input file. The results are placed in the output file.
	 * 
	 * @param model
	 *            the model file name
	 * @param metamodel
	 *            the optional metamodel (<code>""</code> when not available)
	 * @param inputFile
	 *            the file listing models and metamodels, <code>""</code> = use the given model
	 * @param outputFile
	 *            the output file name
	 * @param stream
	 *            the system stream
	 * @param outputFormat
	 *            the output format
	 * @param verbose
	 *            the verbose flag
	 */
	public static void validateModelFiles(String model, String metamodel,
			String inputFile, String outputFile, PrintStream stream,
			String outputFormat, boolean verbose) {

		if ("".equals(outputFile))
			throw new RuntimeException(APPLICATION_ERROR
					+ ": No output file specified");

		PrintWriter out;
		try {
			// FileWriter creates or truncates the output file before any model is opened.
			out = new PrintWriter(new FileWriter(outputFile));
		} catch (IOException e) {
			throw new RuntimeException(APPLICATION_ERROR
					+ ": Could not open output file:" + outputFile, e);
		}
		// A blank first line is written and flushed at once, so the file exists on disk even if
		// validation fails later.
		out.println();
		out.flush();

		// An input file takes precedence: when it is given, -model and -metamodel are ignored.
		if (!("".equals(inputFile))) {
			try {
				BufferedReader reader;
				String line;
				try {
					reader = new BufferedReader(new FileReader(inputFile));
					line = "";
				} catch (IOException e) {
					out.close();
					String mess = APPLICATION_ERROR
							+ ": Could not open input file:" + inputFile;
					print(mess, verbose);
					throw new RuntimeException(mess, e);
				}
				// Because line starts as "", the first pass goes straight to reading, and empty
				// lines are skipped. Each line is "model;metamodel", e.g. "a.uml; b.uml" gives
				// model "a.uml" and metamodel "b.uml". Without a second field the metamodel is ""
				// and is looked up automatically.
				while (line != null) {
					if (!"".equals(line)) {
						String m = "";
						String mm = "";
						String[] tokens = line.split(";");
						if (tokens.length > 0)
							m = tokens[0].trim();
						if (tokens.length > 1)
							mm = tokens[1].trim();
						try {
							validateModelFile(stream, m, mm, outputFormat, out,
									verbose);
						} catch (LicenseException e) {
							out.close();
							print(
									APPLICATION_ERROR
											+ ": Insufficient or unavailable license",
									verbose);
							reader.close();
							out.close();
							e.printStackTrace();
						} catch (RuntimeException e) {
							print(APPLICATION_ERROR + ";" + m, verbose);
							// The failure row has the form prefix;model;escaped message.
							out.println(APPLICATION_ERROR + ";" + m + ";"
									+ TextUtil.escape(e.getMessage()));
						}
					}
					line = reader.readLine();
				}
				reader.close();

			} catch (IOException e1) {
				out.close();
				String mess = APPLICATION_ERROR
						+ ": Could not read input file:" + inputFile;
				print(
						mess + ", see workspace log file for details",
						verbose);
				throw new RuntimeException(mess, e1);
			}

		} else {
			// neither input file nor model specified
			if ("".equals(model)) {
				out.close();
				String mess = APPLICATION_ERROR + ": No model specified";
				print(mess, verbose);
				throw new RuntimeException(mess);
			} else {
				try {
					validateModelFile(stream, model, metamodel, outputFormat,
							out, verbose);
				} catch (LicenseException e1) {
					out.close();
					print(
							APPLICATION_ERROR
									+ ": Insufficient or unavailable license",
							verbose);
					e1.printStackTrace();
					out.close();
				} catch (RuntimeException e) {
					out.close();
					print(
							APPLICATION_ERROR
									+ ": Runtime exception, see workspace log file for details",
							verbose);
					throw new RuntimeException(APPLICATION_ERROR + ": "
							+ e.getMessage(), e);
				}
			}
		}
		out.flush();
		out.close();
	}

	private static void validateModelFile(PrintStream stream, String model,
			String metamodel, String outputFormat, PrintWriter out,
			boolean verbose) {
		Object mResource = null;
		Model metaResource = null;
		Element modelElement;
		try {
			// The model must open as a UML Element and the metamodel as a UML Model. A failed cast
			// lands in the same catch and is reported as an open failure.
			modelElement = (Element) ToolAdapterRegistry.getModelAccess()
					.openModelResource(model);
		} catch (Exception e1) {
			stream.print("Could not open model file:" + model);
			throw new RuntimeException("Could not open model file:" + model, e1);
		}
		try {
			if (!"".equals(metamodel))
				metaResource = (Model) ToolAdapterRegistry.getModelAccess()
						.openModelResource(metamodel);
		} catch (Exception e1) {
			stream.print("Could not open meta model file:" + metamodel);
			throw new RuntimeException("Could not open meta model file:"
					+ metamodel, e1);
		}
		// Without -format, BatchActivation writes its comma-separated report. The named formats go
		// to NonUiValidation and are compared ignoring case.
		if ("".equals(outputFormat)) {
			String mess = BatchActivation.run(metaResource, modelElement, out,
					stream);
			if (!"".equals(mess)) {
				print(mess, verbose);
				throw new RuntimeException(mess);
			}
		} else {
			Map statuses = null;
			if ("csv_summary".equalsIgnoreCase(outputFormat)) {
				statuses = NonUiValidation.run(metaResource, modelElement,
						NonUiValidation.FORMAT_CSV_SUMMARY, out, stream);
			} else if ("csv".equalsIgnoreCase(outputFormat)) {
				statuses = NonUiValidation.run(metaResource, modelElement,
						NonUiValidation.FORMAT_CSV, out, stream);
			} else if ("csv_full".equalsIgnoreCase(outputFormat)) {
				statuses = NonUiValidation.run(metaResource, modelElement,
						NonUiValidation.FORMAT_CSV_FULL, out, stream);
			}

			// An unknown format writes nothing and fails the model like a validation failure.
			if (statuses == null) {
				print("Invalid format argument", verbose);
				throw new RuntimeException("Invalid format argument");
			} else {
				// NonUiValidation signals failure through the KEY_FAILURE entry, not through an
				// exception.
				String mess = (String) statuses.get(NonUiValidation.KEY_FAILURE);
				if (mess != null) {
					print(mess, verbose);
					throw new RuntimeException(mess);
				} else {
					print(model + " has been validated", verbose);
				}
			}
		}
	}

	public void stop() {
		//
	}

	private String getArg(String[] arg, String argName) {
		// The loop stops one before the end, so an option given as the last token without a value
		// counts as absent.
		for (int i = 0; i < arg.length - 1; i++) {
			if (arg[i].equalsIgnoreCase(argName)) {
				return arg[i + 1];
			}
		}
		return "";
	}

	private boolean hasArg(String[] arg, String argName) {
		for (int i = 0; i < arg.length; i++) {
			if (arg[i].equalsIgnoreCase(argName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validation run method.
	 * 
	 * @param metamodel
	 *            the Metamodel of the model top level element (<code>null</code> for auto-lookup)
	 * @param model
	 *            the model top level element
	 * @param out
	 *            log output
	 * @param stream
	 *            system stream out
	 * @return a message for the cause of the validation failure, or <code>""</code> if validation is performed without failure. The return value is intended for the caller.
	 */

	public static String run(
			Model metamodel,
			Element model,
			PrintWriter out,
			PrintStream stream) {
		// This UML-typed entry point behaves exactly like BatchActivation.run.
		return BatchActivation.run(metamodel, model, out, stream);
	}

	/**
	 * Prints the given message, if verbose output is requested.
	 * 
	 * @param message
	 *            to be written
	 * @param verbose
	 *            if <code>true</code> then print the message
	 */
	private static void print(String message, boolean verbose) {
		if (verbose) {
			// Verbose messages always go to System.out, whatever stream is used for status.
			System.out.println(message);
			System.out.flush();
		}
	}
}
