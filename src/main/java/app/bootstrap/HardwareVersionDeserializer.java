package app.bootstrap;

import c.i.c.f_2;
import c.i.c.i_2;
import c.i.c.j_2;
import c.i.c.k_2;
import c.i.c.l_2;
import c.i.c.o_2;
import c.i.c.p;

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

/**
 * Parsed by hand so that each feature becomes the subclass picked by its "name" field.
 */
public class HardwareVersionDeserializer implements k_2<HardwareVersionResponse> {


    @Override
    public HardwareVersionResponse a(l_2 json, Type typeOfT, j_2 context) throws p {
        o_2 objc = json.c();

        HardwareVersionResponse response = new HardwareVersionResponse();
        response.setCode(objc.l("code").a());
        response.setMessage(objc.l("message").e());

        // With no "data" key, or a null value for it, data stays unset while code and message are
        // still filled in.
        if (objc.n("data")) {
            l_2 tmp = objc.m("data");
            if (tmp == null) {
                return response;
            }
            // data is an object keyed by version string; each key becomes one HWVersion, e.g.
            // {"1.0":[...],"2.0":[...]} gives two entries in iteration order.
            Set<Map.Entry<String, l_2>> set = tmp.c().k();
            List<HardwareVersionResponse.HWVersion> hwVersionList = new ArrayList<>();
            // The list is attached before it is filled, so versions added below end up in the
            // response.
            response.setData(new HardwareVersionResponse.Data(hwVersionList));
            for (Map.Entry<String, l_2> entry : set) {
                HardwareVersionResponse.HWVersion version = new HardwareVersionResponse.HWVersion();
                hwVersionList.add(version);

                String key = entry.getKey();
                l_2 value = entry.getValue();

                version.setVersion(key);
                List<BaseFeature> features = new ArrayList<>();
                version.setFeatures(features);

                // Each version's value must be an array of feature objects.
                i_2 arrayVersions = value.b();
                for (int i = 0; i < arrayVersions.size(); i++) {

                    l_2 item = arrayVersions.k(i);
                    o_2 objcFeature = item.c();
                    String typeFeature = objcFeature.l("name").e();
                    // Names other than volume, led and adc fall back to BaseFeature, so every
                    // array item yields one feature.
                    switch (typeFeature) {
                        case "volume":
                            VolumeFeature volumeFeature = new f_2().g(objcFeature, VolumeFeature.class);
                            features.add(volumeFeature);
                            break;
                        case "led":
                            LEDFeature ledFeature = new f_2().g(objcFeature, LEDFeature.class);
                            features.add(ledFeature);
                            break;
                        case "adc":
                            ADCFeature adcFeature = new f_2().g(objcFeature, ADCFeature.class);
                            features.add(adcFeature);
                            break;
                        default:
                            BaseFeature baseFeature = new f_2().g(objcFeature, BaseFeature.class);
                            features.add(baseFeature);
                            break;
                    }
                }
            }
        }
        return response;
    }
}
