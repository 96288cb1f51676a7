/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the factory tests — the hardware versions a lock on
 * the production line may be, the aging-test command for the lock stand-in (a PacketCodec frame of type EA carrying
 * the version), and the battery voltage of an ADC sample the lock reports; the auto test: its reports and counts, the
 * factory-setting command (E8, answered with the lock's mac) that makes a record of the lock, the record's test result
 * and release firmware upgrade (09 for the image of RELEASE for its hardware version), and its leaving the factory.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import lockcloud.LockCloudServer.Failure;

final class FactoryRoutes {

    /** The hardware versions made; the lock stand-in's own one first. */
    static final List<String> VERSIONS = new ArrayList<>(List.of("LK-H1.0", "LK-H2.0"));

    /** The firmware a lock gets when it leaves the factory (newer than the test firmware it runs on the line). */
    static final String RELEASE = "00.53.00";

    private FactoryRoutes() {
    }

    static void install(LockCloudServer s) {
        s.on("GET", "aging-test/out-codes", true, req -> {
            JsonArray versions = new JsonArray();
            VERSIONS.forEach(versions::add);
            return versions;
        });
        s.on("GET", "aging-test/start-cmd", true, req -> {
            String version = version(req.param("out_code"));
            StringBuilder hex = new StringBuilder();
            for (byte b : version.getBytes(StandardCharsets.US_ASCII)) {
                hex.append(String.format("%02x", b));
            }
            return new JsonPrimitive(RentRoutes.frame(0, 0xEA, hex.toString()));
        });
        // 12-bit ADC of the battery through a 1:2 divider at a 3.3 V reference, in volts to two places.
        s.on("GET", "battery/voltage", true, req -> {
            version(req.param("in_code"));
            int adc;
            try {
                adc = Integer.parseInt(String.valueOf(req.param("adc")));
            } catch (NumberFormatException e) {
                throw new Failure(400, "ADC采样值无效");
            }
            return new JsonPrimitive(Math.round(adc * 660f / 4096) / 100f);
        });

        // ---- auto test: locks tested (reports), records of locks given their factory setting (by tester), counts
        List<JsonObject> reports = new ArrayList<>();
        List<JsonObject> records = new ArrayList<>();
        s.on("POST", "device-test-count/report", true, req -> {
            JsonObject report = new JsonObject();
            report.addProperty("mobile", req.account.mobile);
            report.addProperty("in_code", version(req.param("in_code")));
            report.add("test_result", req.json != null && req.json.has("test_result") ? req.json.get("test_result") : new JsonObject());
            reports.add(report);
            return null;
        });
        s.on("GET", "device-init-test-log/auth-counts", true, req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject counts = new JsonObject();
            counts.addProperty("all", reports.stream().filter(r -> r.get("mobile").getAsString().equals(req.account.mobile)).count());
            counts.addProperty("entry", records.stream().filter(r -> r.get("mobile").getAsString().equals(req.account.mobile)).count());
            counts.addProperty("entry_today", records.stream().filter(r -> r.get("mobile").getAsString().equals(req.account.mobile)
                    && r.get("created_at").getAsString().startsWith(today)).count());
            counts.addProperty("leave_factory", records.stream().filter(r -> r.get("mobile").getAsString().equals(req.account.mobile)
                    && r.get("leave_factory").getAsBoolean()).count());
            return counts;
        });
        // cmd: E8 carrying the in_code; the lock answers with its mac, which the app hands back as the test result
        s.on("GET", "device-init-setting/init-cmd", true, req -> {
            JsonObject record = new JsonObject();
            record.addProperty("id", records.size() + 1);
            record.addProperty("mobile", req.account.mobile);
            record.addProperty("in_code", version(req.param("in_code")));
            record.addProperty("phone_info", req.param("phone_info"));
            record.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            record.addProperty("leave_factory", false);
            records.add(record);
            JsonObject data = new JsonObject();
            data.addProperty("init_device_id", records.size());
            data.addProperty("cmd", RentRoutes.frame(0, 0xE8, DeviceRoutes.hex(record.get("in_code").getAsString().getBytes(StandardCharsets.US_ASCII))));
            return data;
        });
        s.on("POST", "init-device/store-test-result/{id}", true, req -> {
            byte[] frame = DeviceRoutes.frame(req.param("cmd"));
            if ((frame[4] & 0xFF) != 0xE8 || frame.length < 14) {
                throw new Failure(400, "测试结果无效");
            }
            String mac = DeviceRoutes.hex(java.util.Arrays.copyOfRange(frame, 7, 13)).replaceAll("(..)(?!$)", "$1:");
            record(req, records).addProperty("mac", mac.toUpperCase());
            return null;
        });
        s.on("GET", "init-device/upgrade-cmd/{id}", true, req -> {
            JsonObject record = record(req, records);
            if (!record.has("mac") || req.param("software_zone") == null) {
                throw new Failure(400, "请先上传测试结果");
            }
            // each hardware version has its own image: 1000 bytes for the first, 200 more for each next one
            JsonObject release = FirmwareRoutes.publishFirmware(s, RELEASE, "", 1000 + 200 * VERSIONS.indexOf(record.get("in_code").getAsString()));
            byte[] image = s.files.get(okhttp3.HttpUrl.get(release.get("url").getAsString()).encodedPath());
            JsonObject data = new JsonObject();
            data.add("cmd", SettingsRoutes.frame(0, 0x09, FirmwareRoutes.upgradeCommand(RELEASE, image)));
            data.addProperty("upgrade_pack_url", release.get("url").getAsString());
            return data;
        });
        s.on("POST", "init-device/success/{id}", true, req -> {
            record(req, records).addProperty("leave_factory", true);
            return null;
        });
        // the newest record of the in_code that has its test result but has not left the factory; no data when none
        s.on("GET", "init-device/uncompleted", true, req -> {
            JsonObject found = null;
            for (JsonObject r : records) {
                if (r.get("mobile").getAsString().equals(req.account.mobile) && r.get("in_code").getAsString().equals(req.param("in_code"))
                        && r.has("mac") && !r.get("leave_factory").getAsBoolean()) {
                    found = r;
                }
            }
            return found;
        });
    }

    private static JsonObject record(LockCloudServer.Request req, List<JsonObject> records) throws Failure {
        for (JsonObject r : records) {
            if (r.get("id").getAsString().equals(req.param("id")) && r.get("mobile").getAsString().equals(req.account.mobile)) {
                return r;
            }
        }
        throw new Failure(404, "设备不存在");
    }

    private static String version(String version) throws Failure {
        if (!VERSIONS.contains(version)) {
            throw new Failure(400, "硬件版本号不存在");
        }
        return version;
    }
}
