/*
 * Host stand-in (in-memory platform replacement): a text in the current locale (one locale here).
 */
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }
}
