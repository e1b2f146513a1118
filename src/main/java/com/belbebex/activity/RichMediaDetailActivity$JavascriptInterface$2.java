/*
 * A Runnable bound to the JavaScript interface whose run method does nothing when it is executed.
 */
package com.belbebex.activity;

class RichMediaDetailActivity$JavascriptInterface$2 implements Runnable
{
  final RichMediaDetailActivity$JavascriptInterface jsInterface;

  RichMediaDetailActivity$JavascriptInterface$2(RichMediaDetailActivity$JavascriptInterface jsInterface)
  {
    this.jsInterface = jsInterface;
  }

  @Override
  public void run()
  {
  }
}
