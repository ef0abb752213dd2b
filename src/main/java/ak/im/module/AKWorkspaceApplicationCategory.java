package ak.im.module;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the workspace tab: its title, how many icons a row holds, whether it is folded (then
 * at most two rows show) and its apps.
 */
public class AKWorkspaceApplicationCategory {

    private final String name;
    private final int defaultColumn;
    private boolean foldUp;
    private final List<AKWorkspaceApplication> apps = new ArrayList<>();

    public AKWorkspaceApplicationCategory(String name, int defaultColumn) {
        this.name = name;
        this.defaultColumn = defaultColumn;
    }

    public String getName() {
        return name;
    }

    public int getDefaultColumn() {
        return defaultColumn;
    }

    public boolean isFoldUp() {
        return foldUp;
    }

    public void setFoldUp(boolean foldUp) {
        this.foldUp = foldUp;
    }

    public List<AKWorkspaceApplication> getApps() {
        return apps;
    }
}
