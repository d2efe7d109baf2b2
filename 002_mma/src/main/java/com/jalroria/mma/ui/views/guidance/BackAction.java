/*
 * Steps the guidance view back one page by popping a key from the view's shared history stack,
 * which BrowserLinkListener fills as links are followed.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class BackAction extends Action {

   final GuidanceView guidanceView;

   BackAction(GuidanceView guidanceView) {
      super("Back", Icons.backIcon.getImageDescriptor());
      this.guidanceView = guidanceView;
      setToolTipText("Back to previous page");
   }

   @Override public void run() {
      // The enabled state guards the pop: createPartControl makes this instance the view's
      // backAction, and it switches itself off once the stack is empty.
      if (guidanceView.backAction.isEnabled()) {
         String keyPreviousPage = (String) guidanceView.history.pop();         
         String previousPage = guidanceView.guidanceBuilder.pageForKey(keyPreviousPage);
         guidanceView.setGuidanceText(previousPage);
         guidanceView.publishTarget(keyPreviousPage);
         if (guidanceView.history.empty()) {
            setEnabled(false);
         }
      }
      }
}
