/*
 * Builds a HardwareVersionResponse from JSON by hand because its data object maps version strings
 * to feature lists whose element type depends on each feature's name. Code and message are copied
 * directly. Each data entry becomes one HWVersion, and its features are read as VolumeFeature,
 * LEDFeature, ADCFeature or BaseFeature.
 */
package app.bootstrap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.belronex.lock.model.autotest.ADCFeature;
import com.belronex.lock.model.autotest.BaseFeature;
import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.model.autotest.LEDFeature;
import com.belronex.lock.model.autotest.VolumeFeature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HardwareVersionDeserializer implements JsonDeserializer<HardwareVersionResponse> {


    @Override
    public HardwareVersionResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject objc = json.getAsJsonObject();

        HardwareVersionResponse response = new HardwareVersionResponse();
        // code and message must both be present, because get returns null for a missing key and
        // the call on it then throws a NullPointerException.
        response.setCode(objc.get("code").getAsInt());
        response.setMessage(objc.get("message").getAsString());

        // Absent or JSON-null data leaves the response's data unset, and any other data must be a
        // JSON object.
        if (objc.has("data")) {
            JsonElement tmp = objc.get("data");
            if (tmp == null || tmp.isJsonNull()) {
                return response;
            }
            Set<Map.Entry<String, JsonElement>> set = tmp.getAsJsonObject().entrySet();
            List<HardwareVersionResponse.HWVersion> hwVersionList = new ArrayList<>();
            // Once data is an object, a Data is set even when that object is empty, which gives an
            // empty version list.
            response.setData(new HardwareVersionResponse.Data(hwVersionList));
            for (Map.Entry<String, JsonElement> entry : set) {
                HardwareVersionResponse.HWVersion version = new HardwareVersionResponse.HWVersion();
                hwVersionList.add(version);

                // Each key is a version string, so {"1.2": [...]} yields one HWVersion with
                // version "1.2", and its value must be an array of feature objects.
                String key = entry.getKey();
                JsonElement value = entry.getValue();

                version.setVersion(key);
                List<BaseFeature> features = new ArrayList<>();
                version.setFeatures(features);

                JsonArray arrayVersions = value.getAsJsonArray();
                for (int i = 0; i < arrayVersions.size(); i++) {

                    JsonElement item = arrayVersions.get(i);
                    JsonObject objcFeature = item.getAsJsonObject();
                    // Each feature needs a name string: {"name":"led",...} becomes an LEDFeature,
                    // and an unknown name such as "motor" falls back to a plain BaseFeature.
                    String typeFeature = objcFeature.get("name").getAsString();
                    switch (typeFeature) {
                        case "volume":
                            // A new Gson with no registered adapters does the subtype mapping, so
                            // field binding is plain and this deserializer is not invoked again.
                            VolumeFeature volumeFeature = new Gson().fromJson(objcFeature, VolumeFeature.class);
                            features.add(volumeFeature);
                            break;
                        case "led":
                            LEDFeature ledFeature = new Gson().fromJson(objcFeature, LEDFeature.class);
                            features.add(ledFeature);
                            break;
                        case "adc":
                            ADCFeature adcFeature = new Gson().fromJson(objcFeature, ADCFeature.class);
                            features.add(adcFeature);
                            break;
                        default:
                            BaseFeature baseFeature = new Gson().fromJson(objcFeature, BaseFeature.class);
                            features.add(baseFeature);
                            break;
                    }
                }
            }
        }
        return response;
    }
}
