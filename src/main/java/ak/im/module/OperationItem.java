package ak.im.module;

/** One entry of an operations menu: its label and what choosing it does. */
public class OperationItem {
    private final String name;
    private final Runnable operation;

    public OperationItem(String name, Runnable operation) {
        this.name = name;
        this.operation = operation;
    }

    public String getName() {
        return name;
    }

    /** Does the entry's operation. */
    public void run() {
        operation.run();
    }
}
