package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Answer to the characteristic request of a fingerprint: the lock commands that carry it, in the
 * order they are written.
 */
public class CharacteristicResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
