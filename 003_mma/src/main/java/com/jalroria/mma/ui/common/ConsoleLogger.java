/*
 * Writes user messages to a named console in the workbench and brings the console view up first.
 * When the view cannot be opened, the message is shown in an error dialog instead. The console and
 * its output stream are created on the first message written and reused after that. Each new
 * logger replaces the one that getInstance returns.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Logs messages to the user via the Console.
 */
public class ConsoleLogger
{

  private static ConsoleLogger instance = null;

  private final String name;

  private MessageConsole console = null;

  private MessageConsoleStream stream = null;

  public final static int LEVEL_INFO = 1;

  public final static int LEVEL_WARNING = 2;

  public final static int LEVEL_ERROR = 3;

  public ConsoleLogger (String nameP)
  {
    ConsoleLogger.instance = this;
    this.name = nameP;
  }

  /**
   * @return the most recently created logger
   */
  public static ConsoleLogger getInstance ()
  {
    return ConsoleLogger.instance;
  }

  public void log (String textP, int levelP)
  {
    // Null text is dropped without touching the console.
    if (textP == null)
    {
      return;
    }

    boolean _internalConsole = showConsoleView ();

    // This is false only when showing the console view threw a PartInitException.
    if (_internalConsole == false)
    {
      final String _message = textP;
      MessageDialog.openError (PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getShell (), "Error", _message);
      return;
    }

    getStream (levelP).println (textP);
  }

  public void close ()
  {
  }

  private boolean showConsoleView ()
  {
    try
    {
      final IWorkbenchWindow _workbenchWindow = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ();
      if (_workbenchWindow == null)
      {
        // With no active window or page the view is not shown, but the message is still written to
        // the console.
        return true;
      }

      final IWorkbenchPage _workbenchPage = _workbenchWindow.getActivePage ();
      if (_workbenchPage == null)
      {
        return true;
      }
      _workbenchPage.showView ("org.eclipse.ui.console.ConsoleView", null, IWorkbenchPage.VIEW_VISIBLE);
      return true;

    }
    catch (final PartInitException e)
    {
      return false;
    }
  }

  /**
   * @param levelP currently not used
   * @return the stream to write to
   */
  private MessageConsoleStream getStream (int levelP)
  {
    // One stream is created on first use and shared, so all levels print the same way.
    if (this.stream == null)
    {
      this.stream = getConsole ().newMessageStream ();
    }
    return this.stream;
  }

  private MessageConsole getConsole ()
  {
    if (this.console == null)
    {
      // The console is created and added to the console manager only once, on first need.
      this.createConsole (this.name);
    }
    return this.console;
  }

  private void createConsole (String titleP)
  {
    this.console = new MessageConsole (titleP, null);
    final IConsole[] _consoles = new IConsole[] { this.console };
    // Adding it to the console manager lets the console view list it.
    ConsolePlugin.getDefault ().getConsoleManager ().addConsoles (_consoles);
  }

}
