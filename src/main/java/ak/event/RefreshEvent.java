package ak.event;

/** Posted when the contacts and groups lists are to be shown again from the managers' data. */
public class RefreshEvent {
}
