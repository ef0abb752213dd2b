package ak.im.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An application being filled in: the form's values by field name and the attached files.
 */
public class WorkflowBean {

    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<TransmissionBean> attachments = new ArrayList<>();

    public Map<String, String> getValues() {
        return values;
    }

    public List<TransmissionBean> getAttachments() {
        return attachments;
    }
}
