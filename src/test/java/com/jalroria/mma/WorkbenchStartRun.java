package com.jalroria.mma;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * EclipseStartTest's hook in the IDE's workbench, an early startup of the test fragment: prints the active perspective and
 * the part that shows each of its views, then closes the workbench.
 */
public class WorkbenchStartRun implements IStartup
{
  @Override
  public void earlyStartup()
  {
    // Only the IDE's workbench, as EclipseStartTest starts it; the fragment's own workbench runs go their way.
    if(!"org.eclipse.ui.ide.workbench".equals(System.getProperty("eclipse.application")))
    {
      return;
    }
    IWorkbench workbench = PlatformUI.getWorkbench();
    workbench.getDisplay().asyncExec(() -> {
      IWorkbenchPage page = workbench.getWorkbenchWindows()[0].getActivePage();
      System.out.println("PERSPECTIVE " + page.getPerspective().getId());
      for(IViewReference view : page.getViewReferences())
      {
        try
        {
          System.out.println("VIEW " + view.getId() + " " + page.showView(view.getId()).getClass().getName());
        }
        catch(PartInitException e)
        {
          System.out.println("VIEW " + view.getId() + " " + e);
        }
      }
      workbench.close();
    });
  }
}
