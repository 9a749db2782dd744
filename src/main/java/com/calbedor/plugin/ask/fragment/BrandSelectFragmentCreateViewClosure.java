/*
 * AroundClosure that stores the fragment, the three onCreateView arguments and the join point.
 * When run, it unpacks that stored state in order and returns createViewBody's view.
 */
package com.calbedor.plugin.ask.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrandSelectFragmentCreateViewClosure extends AroundClosure { public BrandSelectFragmentCreateViewClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = this.state; return BrandSelectFragment.createViewBody((BrandSelectFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint) state[4]); } }
