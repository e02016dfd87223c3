package com.quanonix.ticket.barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Callback for possible result points; found points are ignored.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  public ViewfinderResultPointCallback() {
  }

  /**
   * Empty on purpose: no viewfinder marks are drawn for candidate points.
   */
  public void foundPossibleResultPoint(ResultPoint point) {
  }

}
