package com.belronex.lock.model.entity.request;

/**
 * Body of the keep-unlocked mode request. No caller fills one, so it carries no fields.
 */
public class ModifyKeepUnlockModeBody {
}
