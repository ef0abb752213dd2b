package ak.event;

/**
 * Asks the call screen to toggle the microphone, as its mute button does.
 */
public class MuteEvent {
}
