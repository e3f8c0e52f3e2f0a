package l;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a required field (必选字段); it is not enforced.
 */
@Retention(RetentionPolicy.CLASS)
public @interface p0_2 {
}
