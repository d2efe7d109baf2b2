package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

/**
 * A runnable that runs an activation task with transactions bypassed.
 */

class ActivationRunnable implements Runnable {

  final ActivationTask task;

  ActivationRunnable(ActivationTask task) {
    this.task = task;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // The activation runs under the domain's exclusive access, so model access skips its own
    // transactions until it returns.
    ModelElementAccess.setBypassTransactions(true);

    try {
      task.runActivation();
    } finally {
      ModelElementAccess.setBypassTransactions(false);
    }
  }
}
