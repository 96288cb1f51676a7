package com.belronex.lock.model.entity.response;

/**
 * Two answers joined into one, e.g. by Observable.zip. A joiner either puts the outcome on it (setCode and
 * setMessage: a failed part's code and message, or 200) or only hands over the parts; then the joined answer
 * is successful when every part is, and otherwise carries the code and message of the first part that failed.
 */
public class MixResponse<T1, T2> extends BaseResponse {

    private T1 t1;
    private T2 t2;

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

    /** The first part that is an answer and did not succeed, or null. */
    private BaseResponse failedPart() {
        for (Object part : new Object[]{t1, t2}) {
            if (part instanceof BaseResponse && !((BaseResponse) part).isSuccess()) {
                return (BaseResponse) part;
            }
        }
        return null;
    }

    @Override
    public int getCode() {
        BaseResponse failed = failedPart();
        return failed != null ? failed.getCode() : super.getCode() != 0 ? super.getCode() : CODE_SUCCESS;
    }

    @Override
    public String getMessage() {
        BaseResponse failed = failedPart();
        return failed != null ? failed.getMessage() : super.getMessage();
    }

    @Override
    public boolean isSuccess() {
        return getCode() == CODE_SUCCESS;
    }
}
