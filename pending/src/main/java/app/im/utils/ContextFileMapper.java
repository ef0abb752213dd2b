/*
 * Passes each incoming File, with the Context given at construction, to
 * ActivityNavigator.access$7600, then returns that same File so the stream carries it on.
 */
package app.im.utils;

import android.content.Context;

import io.reactivex.c.o;

import java.io.File;

public final class ContextFileMapper
  implements o
{
  private final Context context;

  public ContextFileMapper(Context context)
  {
    this.context = context;
  }

  @Override
  public final Object apply(Object input)
    throws Exception
  {
    ActivityNavigator.access$7600(this.context, (File)input);
    return input;
  }
}
