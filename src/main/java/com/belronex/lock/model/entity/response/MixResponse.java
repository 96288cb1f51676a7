package com.belronex.lock.model.entity.response;

/**
 * Two answers joined into one, e.g. by Observable.zip. A new instance counts as successful
 * (code 200); the joiner puts a failed part's code and message on it instead.
 */
public class MixResponse<T1, T2> extends BaseResponse {

    private T1 t1;
    private T2 t2;

    public MixResponse() {
        setCode(CODE_SUCCESS);
    }

    public T1 getT1() {
        return t1;
    }

    public void setT1(T1 t1) {
        this.t1 = t1;
    }

    public T2 getT2() {
        return t2;
    }

    public void setT2(T2 t2) {
        this.t2 = t2;
    }
}
