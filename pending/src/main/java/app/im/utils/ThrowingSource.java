/*
 * A single shared source whose subscribe hands the incoming subscriber to
 * ActivityNavigator.subscribeEmitter. Any Throwable raised inside the try block is rethrown
 * unchanged, checked or not.
 */
package app.im.utils;

import io.reactivex.D;

public final class ThrowingSource
  implements D
{
  public static final ThrowingSource INSTANCE = new ThrowingSource();

  private ThrowingSource()
  {
  }

  @Override
  public final void subscribe(io.reactivex.C subscriber)
  {
    try
    {
      ActivityNavigator.subscribeEmitter(subscriber);
      throw null;
    }
    catch (Throwable error)
    {
      throw sneakyThrow(error);
    }
  }

  // 不声明受检异常地重新抛出
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
