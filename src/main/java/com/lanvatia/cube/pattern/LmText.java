/*
 * Represents one sentence unit in mixed-mode evaluation: a guiding text, the expected answer, an
 * active marker and a role, all held as strings. Instances are filled through the constructors or
 * the setters. toJsonObject writes only the fields that are non-null, so a default instance yields
 * {}. RefText serializes its list of these into the "lm" array.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

/**
 * 混合评测模式下，单个句子对象类型参数。
 * 
 */
public class LmText {
    /**
     * 引导朗读评测的文本。
     */
    private String text;
    /**
     * 要朗读的内容。
     */
    private String answer;
    /**
     * 此语义单位是否激活评测。
     */
    private String active;
    /**
     * 此语义单位的角色。
     */
    private String role;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public LmText() {
    }

    /**
     * 构建指定句子对象的实例.
     * 
     * @param text
     *            引导朗读评测的文本
     * @param answer
     *            要朗读的内容
     */
    public LmText(String text, String answer) {
        this.setText(text);
        this.setAnswer(answer);
    }

    /**
     * 构建指定句子对象的实例.
     * 
     * @param text
     *            引导朗读评测的文本
     * @param answer
     *            要朗读的内容
     * @param active
     *            此语义单位是否激活评测
     * @param role
     *            此语义单位的角色
     */
    public LmText(String text, String answer, String active, String role) {
        // The active value is a string, not a boolean, and it is written to JSON unchanged.
        this.setText(text);
        this.setAnswer(answer);
        this.setActive(active);
        this.setRole(role);
    }

    /**
     * 引导朗读评测的文本。
     * 
     * @return 引导朗读评测的文本
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取要朗读的内容
     * 
     * @return 要朗读的内容
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * 上传的文本是否激活。
     * 
     * @return 上传的文本是否激活
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * This method catches its own exceptions and returns null, so callers must handle a null
     * result.
     */
    public JSONObject toJsonObject() {
        JSONObject jLmText = null;
        try {
            jLmText = new JSONObject();
            // A null field is skipped rather than written as JSON null, so its key is absent.
            if (null != this.getText()) {
                jLmText.put("text", this.getText());
            }
            if (null != this.getAnswer()) {
                jLmText.put("answer", this.getAnswer());
            }
            if (null != this.getActive()) {
                jLmText.put("active", this.getActive());
            }
            if (null != this.getRole()) {
                jLmText.put("role", this.getRole());
            }
            // When every field is null, the result is an empty object.
            return jLmText;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
