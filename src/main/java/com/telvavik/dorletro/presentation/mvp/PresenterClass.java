package com.telvavik.dorletro.presentation.mvp;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * main annotation that using for setup which presenter should be used in view
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface PresenterClass {

    /**
     * Inherited and kept at runtime, so subclasses of an annotated view get the same presenter.
     */
    Class<? extends Presenter> value();
}
