/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.objectbox.query.QueryBuilder;

/**
 * The objects of one entity, keyed by id. Each object is kept as a JSON snapshot of the fields
 * its properties name (so reads return fresh objects, as in the library), and after each change
 * the whole box is written to &lt;entity name&gt;.json as {"lastId": n, "entities": [...]}; the file
 * is read back when the store is built. put gives an object whose id is 0 the next id and writes
 * it into the object's id field; ids are never reused.
 */
public class Box<T> {

    private final EntityInfo<T> entityInfo;
    private final Class<T> entityClass;
    private final File file;
    private final Gson gson;
    private final Field idField;
    private final TreeMap<Long, JsonElement> objects = new TreeMap<>();
    private long lastId;

    Box(EntityInfo<T> entityInfo, File directory) {
        this.entityInfo = entityInfo;
        this.entityClass = entityInfo.getEntityClass();
        this.file = new File(directory, entityInfo.getEntityName() + ".json");
        Set<String> stored = new HashSet<>();
        for (Property<T> property : entityInfo.getAllProperties()) {
            stored.add(property.name);
        }
        this.gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass() == entityClass && !stored.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        try {
            this.idField = entityClass.getDeclaredField(entityInfo.getIdProperty().name);
            idField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("No id field in " + entityClass, e);
        }
        load();
    }

    public synchronized long put(T entity) {
        long id = putOne(entity);
        save();
        return id;
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) {
            putOne(entity);
        }
        save();
    }

    public synchronized List<T> getAll() {
        List<T> list = new ArrayList<>(objects.size());
        for (JsonElement json : objects.values()) {
            list.add(gson.fromJson(json, entityClass));
        }
        return list;
    }

    /** @return whether an object with this id was there */
    public synchronized boolean remove(long id) {
        boolean removed = objects.remove(id) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    public synchronized void remove(Collection<T> entities) {
        for (T entity : entities) {
            objects.remove(entityInfo.getIdGetter().getId(entity));
        }
        save();
    }

    public synchronized void removeAll() {
        objects.clear();
        save();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private long putOne(T entity) {
        long id = entityInfo.getIdGetter().getId(entity);
        if (id == 0) {
            id = ++lastId;
            try {
                idField.setLong(entity, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } else if (id > lastId) {
            lastId = id;
        }
        objects.put(id, gson.toJsonTree(entity));
        return id;
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            lastId = root.get("lastId").getAsLong();
            for (JsonElement json : root.getAsJsonArray("entities")) {
                T entity = gson.fromJson(json, entityClass);
                objects.put(entityInfo.getIdGetter().getId(entity), json);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        root.addProperty("lastId", lastId);
        JsonArray entities = new JsonArray();
        for (Map.Entry<Long, JsonElement> entry : objects.entrySet()) {
            entities.add(entry.getValue());
        }
        root.add("entities", entities);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }
}
