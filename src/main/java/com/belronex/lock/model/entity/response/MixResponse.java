package com.belronex.lock.model.entity.response;

/**
 * Two answers joined into one, e.g. by Observable.zip. A new instance counts as successful
 * (code 200); a failed part set on it (the first one) gives it that part's code and message, and a
 * joiner may put a code and message on it itself.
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
        adoptFailure(t1);
    }

    public T2 getT2() {
        return t2;
    }

    public void setT2(T2 t2) {
        this.t2 = t2;
        adoptFailure(t2);
    }

    private void adoptFailure(Object part) {
        if (isSuccess() && part instanceof BaseResponse && !((BaseResponse) part).isSuccess()) {
            setCode(((BaseResponse) part).getCode());
            setMessage(((BaseResponse) part).getMessage());
        }
    }
}
