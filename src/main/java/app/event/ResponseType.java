package app.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Service (module) and commands (commands) of the packets an event class decodes; a "#n" suffix is dropped
 * when the registry reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseType {
    int module();

    String[] commands();
}
