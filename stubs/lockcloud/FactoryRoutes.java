/*
 * Part of the lock cloud server stand-in (see LockCloudServer): the factory tests — the hardware versions a lock on
 * the production line may be, the aging-test command for the lock stand-in (a PacketCodec frame of type EA carrying
 * the version), and the battery voltage of an ADC sample the lock reports.
 */
package lockcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lockcloud.LockCloudServer.Failure;

final class FactoryRoutes {

    /** The hardware versions made; the lock stand-in's own one first. */
    static final List<String> VERSIONS = new ArrayList<>(List.of("LK-H1.0", "LK-H2.0"));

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
    }

    private static String version(String version) throws Failure {
        if (!VERSIONS.contains(version)) {
            throw new Failure(400, "硬件版本号不存在");
        }
        return version;
    }
}
