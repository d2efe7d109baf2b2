/*
 * Defers one call: when run, it passes the stored element set to the agent's registerRelations, so
 * that call can be queued wherever a Runnable is accepted.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

class RefreshRunnable implements Runnable
{
   final DirectRelationMatrix setMatrixAgent;

   private final Set elements;

   RefreshRunnable(DirectRelationMatrix setMatrixAgent_p, Set elements_p)
   {
      setMatrixAgent = setMatrixAgent_p;
      elements = elements_p;
   }

   @Override
   public void run()
   {
      setMatrixAgent.registerRelations(elements);
   }
}
