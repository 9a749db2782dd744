// Stand-in for the maker's app library: a server answer (returncode, message, result).
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

public class Result<T> {
    public int returncode;
    public String message;
    private T result;

    public Result(int returncode, String message, T result) {
        this.returncode = returncode;
        this.message = message;
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
