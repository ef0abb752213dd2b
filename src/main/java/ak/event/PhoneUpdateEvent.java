package ak.event;

/** Tells that a user's phone number or who may see it changed. */
public class PhoneUpdateEvent {
}
