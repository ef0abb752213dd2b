package ak.event;

/** The search-by-phone rules changed; the privacy screen refreshes its switch. */
public class SearchPhoneSettingEvent {
}
