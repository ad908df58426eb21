/*
 * Runtime field marker letting a null or blank value pass its checks and null nested objects skip
 * recursion.
 */
package amadeus.inr.sandbox.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Optional {

}
