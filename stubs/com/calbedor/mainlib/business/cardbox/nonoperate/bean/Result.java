// Stand-in for the maker's app library: a server answer (returncode, result).
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

public class Result<T> {
    public int returncode;
    private T result;

    public Result(int returncode, T result) {
        this.returncode = returncode;
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
