/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Builds the model that MyObjectBox hands to BoxStoreBuilder. The library writes it as a
 * FlatBuffer for the native store; this one writes it as UTF-8 text, one line per call
 * ("entity Device", "id 1 8577322940939897163", "property id 6", ...).
 */
public class ModelBuilder {

    private final StringBuilder text = new StringBuilder();

    public ModelBuilder() {
    }

    public EntityBuilder entity(String name) {
        line("entity", name);
        return new EntityBuilder();
    }

    public ModelBuilder lastEntityId(int id, long uid) {
        line("lastEntityId", id, uid);
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        line("lastIndexId", id, uid);
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        line("lastRelationId", id, uid);
        return this;
    }

    public byte[] build() {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void line(String key, Object... values) {
        text.append(key);
        for (Object value : values) {
            text.append(' ').append(value);
        }
        text.append('\n');
    }

    /** Adds the id, flags and properties of one entity; entityDone() returns to the model. */
    public class EntityBuilder {

        EntityBuilder() {
        }

        public EntityBuilder id(int id, long uid) {
            line("id", id, uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            line("lastPropertyId", id, uid);
            return this;
        }

        public EntityBuilder flags(int flags) {
            line("flags", flags);
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            line("property", name, type);
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            line("entityDone");
            return ModelBuilder.this;
        }
    }

    /** Adds the id and flags of the property last added. */
    public class PropertyBuilder {

        PropertyBuilder() {
        }

        public PropertyBuilder id(int id, long uid) {
            line("  id", id, uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            line("  flags", flags);
            return this;
        }
    }
}
