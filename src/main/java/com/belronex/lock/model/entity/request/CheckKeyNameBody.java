package com.belronex.lock.model.entity.request;

/**
 * Body of the key-name check request. No caller fills one, so it carries no fields.
 */
public class CheckKeyNameBody {
}
