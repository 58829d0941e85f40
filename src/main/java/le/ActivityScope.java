package le;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Objects that live as long as one screen (activity). */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
