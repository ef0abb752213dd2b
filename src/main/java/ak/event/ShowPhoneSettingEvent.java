package ak.event;

/** The show-phone-number rules changed; the privacy screen refreshes its switch. */
public class ShowPhoneSettingEvent {
}
