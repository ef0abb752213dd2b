package ak.im.module;

/** One place of mine in an organisation: a department with my duty there, e.g. "Sales (manager)". */
public class OrganizationItem {
    private final String name;

    public OrganizationItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
