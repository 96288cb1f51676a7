package com.belronex.lock.model.entity.request;

/**
 * Body of the add-device-to-group request. No caller fills one, so it carries no fields.
 */
public class AddDevice2GroupBody {
}
