/*
 * Declares a runtime-visible annotation for methods that carries one integer value, zero by
 * default.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Option {
  int value() default 0;
}
