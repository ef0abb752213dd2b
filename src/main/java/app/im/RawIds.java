/*
 * Maps raw resource names to seven int ids, 0x7f0e0000 to 0x7f0e0006, one per name in alphabetical
 * order. As compile-time constants they are copied into each class that reads them.
 */
package app.im;

public final class RawIds {
  public static final int audio_start_record = 0x7f0e0000;

  public static final int audio_stop_record = 0x7f0e0001;

  public static final int beep = 0x7f0e0002;

  public static final int call_ringtone = 0x7f0e0003;

  public static final int intermediate_ca = 0x7f0e0004;

  public static final int intermediate_ca2 = 0x7f0e0005;

  public static final int noise = 0x7f0e0006;
}
