package template;

import protocol.TemplateType;

/**
 * A template; its id is the value of the class's @TemplateType.
 */
public abstract class BaseTemplate {
    public final String getTemplateId() {
        TemplateType type = getClass().getAnnotation(TemplateType.class);
        return type == null ? null : type.value();
    }
}
