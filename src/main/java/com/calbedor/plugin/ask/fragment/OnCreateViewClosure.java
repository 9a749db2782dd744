package com.calbedor.plugin.ask.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceed target for AHUIInjector's around advice on OwnerAskFragment.onCreateView.
 * QuestionListFragment's onCreateView uses it too; state[0] says which fragment's body runs.
 */
public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The constructor's array is read from `state`, not from the `args` passed to run. Its
        // order must match the array built in onCreateView.
        Object[] state = this.state;
        if (state[0] instanceof QuestionListFragment) {
            // Unpacks the fragment, inflater, container, bundle and join point from state indices
            // 0 to 4, then calls onCreateViewBody.
            QuestionListFragment fragment = (QuestionListFragment) state[0];
            return  fragment.onCreateViewBody((LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
        }
        OwnerAskFragment fragment = ((OwnerAskFragment) state[0]);
        LayoutInflater inflater = ((LayoutInflater) state[1]);
        ViewGroup container = ((ViewGroup) state[2]);
        Bundle savedInstanceState = ((Bundle) state[3]);
        JoinPoint thisJoinPoint = (JoinPoint) state[4];
        return fragment.createMainView(inflater, container, savedInstanceState,
                thisJoinPoint);
    }
}
