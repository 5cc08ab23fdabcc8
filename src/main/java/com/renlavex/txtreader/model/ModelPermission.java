/*
 * Mutable holder for one permission entry, with a permission string, a title and a prompt text,
 * read and written through plain accessors that do no validation.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelPermission implements Serializable {
    private String title;
    private String permission;
    private String prompt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
