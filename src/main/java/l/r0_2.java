package l;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an optional field (可选字段).
 */
@Retention(RetentionPolicy.CLASS)
public @interface r0_2 {
}
