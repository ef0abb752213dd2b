package ak.event;

/** Posted after a full sync: the groups' data (members, settings) may have changed. */
public class GroupDataChangedEvent {
}
