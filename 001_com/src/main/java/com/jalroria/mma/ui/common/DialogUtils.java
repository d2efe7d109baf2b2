package com.jalroria.mma.ui.common;

import com.jalroria.mma.util.ErrorCode;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialogs, failure reports, fonts and layout helpers shared by the views, wizards and
 * actions.
 */
public class DialogUtils {

	static final String PLUGIN_ID = "com.jalroria.mma";

	public static final RGB WHITE = new RGB(255, 255, 255);
	public static final RGB BLUE = new RGB(0, 0, 255);
	public static final RGB FOREGROUND = new RGB(0, 0, 0);
	public static final RGB ERROR_RGB = new RGB(255, 0, 0);
	/** Background of the button that asks for attention, e.g. the licence ordering button. */
	public static final RGB highlightColor = new RGB(255, 255, 180);
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final String newline = "\n";
	/** Put before a block of buttons in the web pages. */
	public static final String spacing = "&nbsp;&nbsp;";

	/** The icon of the actions that navigate to an element in the explorer. */
	public static ImageResource getNavigateIcon() {
		return ImageRegistry.getInstance().linkIcon;
	}

	/** The plug-in's own icon, for menus that have no icon of their own. */
	public static ImageResource defaultIcon() {
		return ImageRegistry.getInstance().defaultIcon;
	}

	/** The shared top-level shell used when no shell is active. */
	private static Shell fallbackShell;

	/** The active shell; a shared top-level shell when none is active, so dialogs always get a parent. */
	public static Shell getShell() {
		Shell shell = Display.getDefault().getActiveShell();
		if (shell == null && (fallbackShell == null || fallbackShell.isDisposed())) {
			fallbackShell = new Shell(Display.getDefault());
		}
		return shell == null ? fallbackShell : shell;
	}

	private static void open(int kind, String title, String message) {
		MessageDialog.open(kind, getShell(), "MetaModelAgent - " + title, message == null ? "" : message, 0);
	}

	public static void showMessage(String title, String message) {
		open(MessageDialog.INFORMATION, title, message);
	}

	public static void showMessageBox(String title, String message) {
		showMessage(title, message);
	}

	public static void showInfo(String title, String message) {
		showMessage(title, message);
	}

	public static void showInformation(String title, String message) {
		showMessage(title, message);
	}

	public static void showWarning(String title, String message) {
		open(MessageDialog.WARNING, title, message);
	}

	public static void showError(String title, String message) {
		open(MessageDialog.ERROR, title, message);
	}

	/** Whether the user answers yes. */
	public static boolean askQuestion(String title, String question) {
		return MessageDialog.openQuestion(getShell(), "MetaModelAgent - " + title, question);
	}

	/**
	 * A dialog of the given MessageDialog kind with one button per label; the answer is the index
	 * of the pressed button, -1 when the dialog is closed without one.
	 */
	public static int askChoice(int kind, String title, String message, String[] buttons) {
		MessageDialog dialog = new MessageDialog(getShell(), "MetaModelAgent - " + title, null, message, kind,
				buttons, 0);
		return dialog.open();
	}

	/** Whether the first of the two buttons is pressed. */
	public static boolean openChoiceDialog(int kind, String title, String message, String accept, String reject) {
		return askChoice(kind, title, message, new String[] { accept, reject }) == 0;
	}

	/** Logs the failure with its code and shows it with the exception's details. */
	public static void reportFailure(ErrorCode code, Throwable cause) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, code.getCode(), code.getMessage(), cause);
		log(status);
		ErrorDialog.openError(getShell(), "MetaModelAgent - " + code.getMessage(),
				"Plugin Provider: Jalroria", status);
	}

	public static void showFailure(ErrorCode code, Throwable cause) {
		reportFailure(code, cause);
	}

	public static void showError(ErrorCode code, Throwable cause) {
		reportFailure(code, cause);
	}

	/**
	 * Shows an exception found in what the subject names, e.g. a metamodel violation, followed by
	 * what happens next.
	 */
	public static void showError(String subject, Throwable cause, String consequence) {
		String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, subject + ": " + message, cause));
		showError(subject, message + LINE_SEPARATOR + consequence);
	}

	public static void reportViolation(String subject, Throwable cause, String consequence) {
		showError(subject, cause, consequence);
	}

	public static void showViolation(String subject, Throwable cause, String consequence) {
		showError(subject, cause, consequence);
	}

	public static void showException(String subject, Throwable cause, String consequence) {
		showError(subject, cause, consequence);
	}

	public static void logMessage(String message, String detail) {
		log(new Status(IStatus.INFO, PLUGIN_ID, message + detail));
	}

	private static void log(IStatus status) {
		try {
			ILog.of(DialogUtils.class).log(status);
		} catch (RuntimeException e) {
			System.err.println(status);
		}
	}

	public static void openInBrowser(String url) {
		if (url != null) {
			Program.launch(url);
		}
	}

	/** The system font at the given height (none or less keeps it) and style; the caller disposes it. */
	public static Font createFont(Device device, int height, int style) {
		FontData[] data = device.getSystemFont().getFontData();
		for (int i = 0; i < data.length; i++) {
			if (height > 0) {
				data[i].setHeight(height);
			}
			data[i].setStyle(style);
		}
		return new Font(device, data);
	}

	/** Whether the control or one of its descendants grabs excess vertical space. */
	public static boolean expandsVertically(Control control) {
		if (control == null || control.isDisposed()) {
			return false;
		}
		if (control.getLayoutData() instanceof GridData && ((GridData) control.getLayoutData()).grabExcessVerticalSpace) {
			return true;
		}
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				if (expandsVertically(children[i])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean growsVertically(Control control) {
		return expandsVertically(control);
	}

	public static boolean needsVerticalSpace(Control control) {
		return expandsVertically(control);
	}
}
