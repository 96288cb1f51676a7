/*
 * Describes the ObjectBox schema for four entities as numeric ids with fixed uids and gives it,
 * with each entity's metadata instance, to a store builder. builder() calls getModel(), which
 * records the last-used ids and then runs one build method per entity. Each build method opens an
 * entity, declares its properties and closes it with entityDone() before the next one starts. The
 * ids and uids here must agree with the matching *_ classes; for example, Upgrade's deviceID is
 * property 3 both here and in Upgrade_.
 */
package com.belronex.lock.model.database;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    private static byte[] getModel() {

        ModelBuilder modelBuilder = new ModelBuilder();
        // These are Upgrade's entity id and uid, and 5 is the highest entity id declared below. A
        // new entity takes a higher id, and this pair moves to it.
        modelBuilder.lastEntityId(5, 6226449794623640011L);
        // No property below declares an index or a relation, so both of these counters stay at 0.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityUpgrade(modelBuilder);
        buildEntityDevice(modelBuilder);
        buildEntityKey(modelBuilder);

        buildEntityUnlockLog(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * Device's 18 property ids run up to 61 and are not contiguous. lastPropertyId carries sort's
     * id and uid because sort has the highest id, so a new property needs id 62 and this bound
     * raised with it.
     */
    private static void buildEntityDevice(ModelBuilder modelBuilder){
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Device");
        entityBuilder.id(1, 8577322940939897163L).lastPropertyId(61, 4685649644903224984L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2104681826009565247L).flags(1);
        entityBuilder.property("title", 9).id(42, 3042508680071580962L);
        entityBuilder.property("mac", 9).id(43, 862299273940790452L);
        entityBuilder.property("picture", 9).id(44, 5600163489009742576L);
        entityBuilder.property("deviceID", 6).id(6, 632801660545802206L).flags(4);
        entityBuilder.property("type", 5).id(45, 1026685065350826291L).flags(4);
        entityBuilder.property("deviceStatus", 5).id(46, 2718447531555480507L).flags(4);
        entityBuilder.property("battery", 5).id(47, 1616349603689701228L).flags(4);
        entityBuilder.property("softZone", 5).id(48, 4183559539997452843L).flags(4);
        entityBuilder.property("userType", 5).id(35, 1241833387042092166L).flags(4);
        entityBuilder.property("userStatus", 5).id(36, 3410443725316824908L).flags(4);
        entityBuilder.property("upgrade", 1).id(49, 8654240712093411254L).flags(4);
        entityBuilder.property("url", 9).id(16, 2310042709150224704L);
        entityBuilder.property("upgradeVersion", 9).id(21, 2014760818772434845L);
        entityBuilder.property("upgradeContent", 9).id(18, 6402994967438330181L);
        entityBuilder.property("merchantManager", 1).id(59, 4975545128920875521L).flags(4);
        entityBuilder.property("visitor", 1).id(60, 3793395807390170681L).flags(4);
        entityBuilder.property("sort", 5).id(61, 4685649644903224984L).flags(4);
        entityBuilder.entityDone();
    }
    /**
     * Declaration order differs from id order; keyID is id 10 but follows status, which is id 4.
     * The bound of 16 belongs to is_modify_title_enable.
     */
    private static void buildEntityKey(ModelBuilder modelBuilder){
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Key");
        entityBuilder.id(3, 5652051947542901805L).lastPropertyId(16, 8694936347551326758L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1665847726488173286L).flags(1);
        entityBuilder.property("name", 9).id(2, 2029203635602140275L);
        entityBuilder.property("entryTime", 9).id(3, 7763953807629748614L);
        entityBuilder.property("status", 5).id(4, 3411611273074312046L).flags(4);
        entityBuilder.property("keyID", 6).id(10, 2843514874111105740L).flags(4);
        entityBuilder.property("deviceId", 6).id(6, 3434249522358722304L).flags(4);
        entityBuilder.property("number", 5).id(7, 1726315563250549811L).flags(4);
        entityBuilder.property("type", 5).id(8, 3320849499244236339L).flags(4);
        entityBuilder.property("alarmID", 5).id(9, 8852905586032535493L).flags(4);
        entityBuilder.property("creater", 9).id(11, 5767384056876751381L);
        entityBuilder.property("start_at", 9).id(12, 1610643204120582798L);
        entityBuilder.property("end_at", 9).id(13, 1422514255038403084L);
        entityBuilder.property("is_cloud", 1).id(14, 5647882052201444452L).flags(4);
        entityBuilder.property("characteristic_id", 6).id(15, 3254257045184165592L).flags(4);
        entityBuilder.property("is_modify_title_enable", 5).id(16, 8694936347551326758L).flags(4);
        entityBuilder.entityDone();
    }
    /**
     * Property ids 1 to 6 are contiguous and equal the second argument of each Property in
     * UnlockLog_; token, for example, is 4 in both.
     */
    private static void buildEntityUnlockLog(ModelBuilder modelBuilder){
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UnlockLog");
        entityBuilder.id(4, 8240680667641157316L).lastPropertyId(6, 925730908731215443L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7022252224783219924L).flags(1);
        // The type codes match the Java types declared in UnlockLog_: 6 for the long fields, 9 for
        // the String token and 5 for the int fields.
        entityBuilder.property("deviceID", 6).id(2, 2667111154606327086L).flags(4);
        entityBuilder.property("time", 6).id(3, 9134332612949147738L).flags(4);
        entityBuilder.property("token", 9).id(4, 2175558310100177217L);
        entityBuilder.property("is_visitor", 5).id(5, 2599764262328224425L).flags(4);
        entityBuilder.property("is_verify_face", 5).id(6, 925730908731215443L).flags(4);

        entityBuilder.entityDone();
    }

    /**
     * Upgrade uses property ids 1 and 3 only. The bound is deviceID's id 3, which Upgrade_ and
     * UpgradeCursor also rely on.
     */
    private static void buildEntityUpgrade(ModelBuilder modelBuilder){
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Upgrade");
        entityBuilder.id(5, 6226449794623640011L).lastPropertyId(3, 5006110187447343343L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4132773412790638542L).flags(1);
        entityBuilder.property("deviceID", 6).id(3, 5006110187447343343L).flags(4);
        entityBuilder.entityDone();
    }


    /** Creates a store builder with this model and all entities registered. */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each instance's entity id must equal the one given in getModel(); UnlockLog_, for
        // example, reports 4.
        builder.entity(Upgrade_.__INSTANCE);
        builder.entity(Device_.__INSTANCE);
        builder.entity(Key_.__INSTANCE);
        builder.entity(UnlockLog_.__INSTANCE);
        return builder;
    }
}
