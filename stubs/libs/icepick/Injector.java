// Stand-in for Icepick's Injector: the base of the X$$Icepick classes and the helper they save and restore fields with.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    /** Saves and restores the @State fields of one class; this base has none. */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Reads and writes bundle entries under keys that start with the injector's prefix. The
     * bundlers are for field types a Bundle can't hold; the app's fields need none.
     */
    public static class Helper {
        private final String prefix;

        public Helper(String prefix, Map<String, Bundler<?>> bundlers) {
            this.prefix = prefix;
        }

        /**
         * Only String, int and boolean entries have accessors here; the library's helper has them
         * for every type a Bundle holds.
         */
        public String getString(Bundle state, String key) {
            return state.getString(prefix + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(prefix + key, value);
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(prefix + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(prefix + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(prefix + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(prefix + key, value);
        }
    }
}
