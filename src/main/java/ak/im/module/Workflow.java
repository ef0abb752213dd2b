package ak.im.module;

import java.util.ArrayList;
import java.util.List;

/**
 * A workflow definition (a kind of application, e.g. leave or expenses): its id, name, icon and
 * the template that decides how it is approved.
 */
public class Workflow {

    /** Approved by a chain of people on the 61suo template: always sent "in sequence". */
    public static final String TEMPLATE_61SUO = "61suo";
    /** Documents approved by signing them (one "sign" button in place of agree and reject). */
    public static final String TEMPLATE_DOC_APPROVAL_SIGNATURE = "doc_approval_signature";

    private String id;
    private String name;
    private String iconUrl;
    private String templateType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public boolean is61Suo() {
        return TEMPLATE_61SUO.equals(templateType);
    }

    public boolean isDocApprovalAndSignature() {
        return TEMPLATE_DOC_APPROVAL_SIGNATURE.equals(templateType);
    }

    private final List<String> fields = new ArrayList<>();
    private boolean parallel;

    /** The names of the form's fields, in order; each must be filled in. */
    public List<String> getFields() {
        return fields;
    }

    /** Whether the approvers of this workflow act side by side (else one after the other). */
    public boolean isParallel() {
        return parallel;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }
}
