// Replacement for the AHibernate SQLite ORM (com.tgb.lk.ahibernate): marks the auto-increment key field.
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
