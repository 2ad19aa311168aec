package com.daltevex.treemap;

import java.util.concurrent.FutureTask;

/**
 * Lays out a whole tree for one render task.
 */
public class TreeMapWorker {
  private final FutureTask task;
  private int progress;

  /**
   * @param task the render task this layout runs in, or null
   */
  public TreeMapWorker(FutureTask task) {
    this.task = task;
  }

  /**
   * Whether the render task was cancelled.
   */
  public boolean isCancelled() {
    return task != null && task.isCancelled();
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }
}
