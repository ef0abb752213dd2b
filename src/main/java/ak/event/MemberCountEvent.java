package ak.event;

/** The number of a group's members changed. */
public class MemberCountEvent {
}
