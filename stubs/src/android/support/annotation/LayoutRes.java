/*
 * Stand-in for the support library's @LayoutRes annotation (android.support.annotation).
 */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface LayoutRes {
}
