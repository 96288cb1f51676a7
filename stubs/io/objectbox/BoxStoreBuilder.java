/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the model, the entities and the directory of a BoxStore. With androidContext the
 * directory is filesDir/objectbox; without it, "objectbox" in the working directory.
 */
public class BoxStoreBuilder {

    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    File directory;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    /** Takes an android.content.Context (typed Object as in the library). */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        directory = new File(((Context) context).getFilesDir(), "objectbox");
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    /** Opens the store: one Box per registered entity, each read back from its file. */
    public BoxStore build() {
        if (directory == null) {
            directory = new File("objectbox");
        }
        return new BoxStore(this);
    }
}
