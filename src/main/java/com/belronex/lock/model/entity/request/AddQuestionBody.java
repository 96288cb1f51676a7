/*
 * Six private strings with no accessors or constructor; nothing in this class sets or reads them.
 */
package com.belronex.lock.model.entity.request;

public class AddQuestionBody {
    private String description;
    private String phone_brand;
    private String phone_model;
    private String phone_version;
    private String title;
    private String token;
}
