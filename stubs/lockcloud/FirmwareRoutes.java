/*
 * Part of the lock cloud server stand-in (see LockCloudServer): lock firmware upgrades. publishFirmware makes a
 * firmware image (bytes derived from its version) that the server serves as a file, and describes it the way a
 * lock record's hardware_version does; the upgrade command names the image's version, size and 16-bit byte sum,
 * which the lock checks against the packets it receives. The info reply the app hands back (device/update, in
 * DeviceRoutes) keeps the lock record's software version and its upgrade flag current.
 */
package lockcloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import lockcloud.LockCloudServer.Failure;

final class FirmwareRoutes {

    private FirmwareRoutes() {
    }

    static void install(LockCloudServer s) {
        // 09: version[8] size[4 LE] sum[2 LE] of the image the lock record offers.
        s.on("GET", "device/upgrade-cmd/{id}", true, req -> {
            JsonObject offered = SettingsRoutes.object(SettingsRoutes.lock(req), "hardware_version");
            byte[] image = offered.has("url") ? s.files.get(okhttp3.HttpUrl.get(offered.get("url").getAsString()).encodedPath()) : null;
            if (image == null) {
                throw new Failure(404, "暂无可用的升级包");
            }
            return SettingsRoutes.frame(0, 0x09, upgradeCommand(offered.get("software").getAsString(), image));
        });
    }

    /** The payload of the upgrade command 09 for an image of a version. */
    static byte[] upgradeCommand(String version, byte[] image) {
        byte[] command = new byte[14];
        System.arraycopy(version.getBytes(StandardCharsets.US_ASCII), 0, command, 0, 8);
        int sum = 0;
        for (byte b : image) {
            sum += b & 0xFF;
        }
        for (int i = 0; i < 4; i++) {
            command[8 + i] = (byte) (image.length >> (8 * i));
        }
        command[12] = (byte) sum;
        command[13] = (byte) (sum >> 8);
        return command;
    }

    /** Makes and serves the image of a version ("00.53.00"); returns its hardware_version description. */
    static JsonObject publishFirmware(LockCloudServer s, String version, String content, int size) {
        byte[] image = new byte[size];
        byte[] seed = LockCloudServer.digest("firmware:" + version).getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < size; i++) {
            image[i] = (byte) (seed[i % seed.length] * 31 + i);
        }
        String path = "/files/firmware-" + version + ".bin";
        s.files.put(path, image);
        JsonObject description = new JsonObject();
        description.addProperty("software", version);
        description.addProperty("content", content);
        description.addProperty("url", s.url(path));
        description.addProperty("size", size);
        return description;
    }
}
