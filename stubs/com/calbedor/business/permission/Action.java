// Stand-in for the maker's runtime permission library: the result callback.
package com.calbedor.business.permission;

public interface Action<T> {
    void onAction(T data);
}
