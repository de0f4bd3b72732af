// Stand-in for the view library's ExcludeFromJacocoGeneratedReport: marks code left out of coverage.
package com.amazon.apl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface ExcludeFromJacocoGeneratedReport {
}
