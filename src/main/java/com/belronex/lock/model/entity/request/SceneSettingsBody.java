package com.belronex.lock.model.entity.request;

/**
 * Body of the scene settings requests. No caller fills one, so it carries no fields.
 */
public class SceneSettingsBody {
}
