/*
 * Method annotation kept at runtime, so code can read it by reflection. max gives the number of
 * retries and is three unless set.
 */
package garbeno.ambition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {
    /** Default number of retries. */
    int max() default 3;
}
