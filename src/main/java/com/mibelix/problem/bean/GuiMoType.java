/*
 * Gives each constant a string code and a display label. MOREN ("0") holds a prompt to choose a
 * size, and codes "1" to "4" label headcount ranges from smallest to largest.
 */
package com.mibelix.problem.bean;

public enum GuiMoType {
    MOREN("0","请选择企业规模"),
    SMALL("1","20人以下"),
    normal("2","20 ~ 100人"),
    large("3","100 ~ 1000人"),
    nolimit("4","1000人以上");

    /**
     * Both strings are fixed per constant, so the label shown for a code cannot change at runtime.
     */
    GuiMoType(String type, String value) {
        this.type = type;
        this.value = value;
    }

    private String type;
    private String value;
    public final String getType() {
        return type;
    }
    public final String getValue() {
        return value;
    }
}
