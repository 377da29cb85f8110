package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that the host calls by name, so it must be kept. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface KeepMethod {
}
