/*
 * Immutable value of one enabled flag and four ints, made only through SettingsBuilder. The flag
 * is fixed when the builder is constructed, the chained setters fill the ints, and build copies
 * everything into a new Settings, so later builder changes do not affect it.
 */
package cn.caltelio.sdk.wallet.printer.config;

public class Settings {
    private final boolean enabled;
    private final int first;
    private final int fourth;
    private final int second;
    private final int third;

    public static class SettingsBuilder {
        private final boolean enabled;
        private int first;
        private int fourth;
        private int second;
        private int third;

        /**
         * Any of the four ints not set before build stays 0.
         */
        public SettingsBuilder(boolean enabled) {
            this.enabled = enabled;
        }

        public SettingsBuilder setFirst(int first) {
            this.first = first;
            return this;
        }

        public SettingsBuilder setSecond(int second) {
            this.second = second;
            return this;
        }

        public SettingsBuilder setThird(int third) {
            this.third = third;
            return this;
        }

        public SettingsBuilder setFourth(int fourth) {
            this.fourth = fourth;
            return this;
        }

        /**
         * Each call yields a separate Settings from the builder's current values, so one builder
         * can produce several variants.
         */
        public Settings build() {
            return new Settings(this);
        }
    }

    private Settings(SettingsBuilder builder) {
        this.enabled = builder.enabled;
        this.first = builder.first;
        this.second = builder.second;
        this.third = builder.third;
        this.fourth = builder.fourth;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public int getThird() {
        return this.third;
    }

    public int getFourth() {
        return this.fourth;
    }
}
