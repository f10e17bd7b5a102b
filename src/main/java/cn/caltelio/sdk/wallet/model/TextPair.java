/*
 * Mutable holder for one name string and one value string; both stay null until they are set.
 */
package cn.caltelio.sdk.wallet.model;

public class TextPair {
    private String name;
    private String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
