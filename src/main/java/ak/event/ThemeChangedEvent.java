package ak.event;

/**
 * The app's theme changed.
 */
public class ThemeChangedEvent {
}
