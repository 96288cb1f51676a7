package com.belronex.lock.model.entity.request;

/**
 * Base of CountLimitTempPwdBody. No caller builds or reads one, so it adds no fields of its own.
 */
public class TimeLimitTempPwdBody {
}
