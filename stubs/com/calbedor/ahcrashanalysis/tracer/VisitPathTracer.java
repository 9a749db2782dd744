// Stand-in for the maker's crash analysis aspect: keeps the recent path of created/resumed pages.
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.List;

public class VisitPathTracer {
    private static final VisitPathTracer sInstance = new VisitPathTracer();
    private static final int MAX = 50;
    private final List<String> mPath = new ArrayList<>();

    public static VisitPathTracer aspectOf() {
        return sInstance;
    }

    public void onFragmentCreateBefore(JoinPoint point) {
        visit("create", point);
    }

    public void onFragmentResumeBefore(JoinPoint point) {
        visit("resume", point);
    }

    public synchronized List<String> getPath() {
        return new ArrayList<>(mPath);
    }

    private synchronized void visit(String what, JoinPoint point) {
        if (mPath.size() == MAX) {
            mPath.remove(0);
        }
        mPath.add(what + " " + point.getTarget().getClass().getName());
    }
}
