// Stand-in for YACL 3's SerialEntry annotation: marks a field that ConfigClassHandler reads and writes.
package dev.isxander.yacl3.config.v2.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerialEntry {
    /** Written above the entry in the JSON5 file. */
    String comment() default "";
}
