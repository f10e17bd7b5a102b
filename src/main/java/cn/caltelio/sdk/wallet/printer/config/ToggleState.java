/*
 * Mutable on/off flag that starts enabled until setEnabled(false) is called.
 */
package cn.caltelio.sdk.wallet.printer.config;

public class ToggleState {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
