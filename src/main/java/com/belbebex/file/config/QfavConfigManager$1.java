/*
 * Runnable that captures a QfavConfigManager and an app and, when run, passes both to the static
 * QfavConfigManager.initConfig, leaving the timing to whatever executes it.
 */
package com.belbebex.file.config;

import com.belbebex.QfavAppInterface;

import unnamed.QfavConfigManager;

public class QfavConfigManager$1 implements Runnable
{
  final QfavConfigManager this$0;
  final QfavAppInterface app;

  public QfavConfigManager$1(QfavConfigManager paramQfavConfigManager, QfavAppInterface paramQfavAppInterface)
  {
    this.this$0 = paramQfavConfigManager;
    this.app = paramQfavAppInterface;
  }

  public void run()
  {
    QfavConfigManager.initConfig(this.this$0, this.app);
  }
}
