package com.calbedor.plugin.ask.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that unpacks the fragment, inflater, container, bundle and join point from state indices
 * 0 to 4, then calls onCreateViewBody.
 */
public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        QuestionListFragment fragment = (QuestionListFragment) state[0];
        return  fragment.onCreateViewBody((LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
