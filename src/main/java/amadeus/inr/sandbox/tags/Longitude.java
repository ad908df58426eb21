/*
 * Runtime field marker that makes Validate.input require a String or Double between -180 and 180.
 */
package amadeus.inr.sandbox.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Longitude {

}
