/*
 * Gives each test a fresh Host before it runs and closes it afterwards; subclasses may override
 * close to add steps.
 */
package com.solsatra.android.GAND.GloftMIB3;

import org.junit.After;
import org.junit.Before;

/** A test of the game as the host runs it: a new start before each test, closed after it. */
public abstract class HostedTest
{
  Host host;

  @Before
  public void start()
  {
    host = Host.start();
  }

  @After
  public void close()
  {
    host.close();
  }
}
