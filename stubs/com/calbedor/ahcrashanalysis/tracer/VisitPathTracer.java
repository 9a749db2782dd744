// Stand-in for the maker's crash analysis aspect: there is no crash report here, so no path is kept.
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

public class VisitPathTracer {
    private static final VisitPathTracer sInstance = new VisitPathTracer();

    public static VisitPathTracer aspectOf() {
        return sInstance;
    }

    public void onFragmentCreateBefore(JoinPoint point) {
    }

    public void onFragmentResumeBefore(JoinPoint point) {
    }
}
