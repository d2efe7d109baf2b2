/*
 * Steps the summary view back one page. It pops the previous id from the shared history, shows its
 * summary and updates the toolbar actions. Once the stack is empty it disables going back.
 */
package com.jalroria.mma.ui.views.summary;

import org.eclipse.jface.action.Action;

class BackAction extends Action {
	
   final SummaryView owner;

   BackAction(SummaryView summaryView) {
      this.owner = summaryView;
   }
   
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		if (this.owner.navigating) {
			final String current = (String)this.owner.history.pop();
			final String summary = this.owner.summaryProvider.summaryForId(current);
         this.owner.setSummaryText(summary);
			this.owner.notifyListeners(current);
			if (this.owner.history.empty()){
            this.owner.disableBack();
         }
		}
	}
}
