package app.im.utils;

/** The voice recorder's level meter of a chat screen (the recording itself is the presenter's). */
public class SoundMeter {
}
