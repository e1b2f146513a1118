/*
 * Runnable that sets its tab view's ready flag to true.
 */
package com.belbebex.widget;

class QfavBaseTabView$6
  implements Runnable
{
  QfavBaseTabView this$0;
  
  @Override
  public void run()
  {
    this.this$0.ready = true;
  }
}
