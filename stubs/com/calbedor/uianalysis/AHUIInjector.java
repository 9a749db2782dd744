// Stand-in for the maker's UI analysis aspect: its around advice proceeds into the real method.
package com.calbedor.uianalysis;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

public class AHUIInjector {
    private static final AHUIInjector sInstance = new AHUIInjector();

    public static AHUIInjector aspectOf() {
        return sInstance;
    }

    /** Runs the closure linked to the join point (its run with its state) and returns the view it made. */
    public View aroundAllFragmentCreateView(ProceedingJoinPoint point) {
        try {
            return (View) point.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
