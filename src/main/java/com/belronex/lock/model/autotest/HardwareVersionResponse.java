/*
 * Response model for a list of hardware versions, each carrying its own feature list. The body
 * nests the list as data.list, and each version appears in a picker under its version string.
 */
package com.belronex.lock.model.autotest;

import com.contrarywind.interfaces.IPickerViewData;

import com.belronex.lock.model.entity.response.BaseResponse;

import java.util.List;

public class HardwareVersionResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<HWVersion> list;

        public Data(List<HWVersion> list) {
            this.list = list;
        }

        public List<HWVersion> getList() {
            return list;
        }

        public void setList(List<HWVersion> list) {
            this.list = list;
        }
    }


    /**
     * One hardware version. The version field is both the picker label and the getVersion value,
     * so a null version gives the picker a null label.
     */
    public static class HWVersion implements IPickerViewData {
        public String version;
        public List<BaseFeature> features;

        public List<BaseFeature> getFeatures() {
            return features;
        }

        @Override
        public String getPickerViewText() {
            return version;
        }

        public String getVersion() {
            return version;
        }

        public void setFeatures(List<BaseFeature> features) {
            this.features = features;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
