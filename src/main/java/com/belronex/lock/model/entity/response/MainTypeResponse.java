package com.belronex.lock.model.entity.response;

import java.util.List;
import java.util.Objects;

/**
 * The tabs of the main screen: one entry per device type the user has (1 devices, 2 merchants).
 */
public class MainTypeResponse extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One main tab. Two entries are equal when type and title are, so an unchanged list keeps the
     * tabs that are already shown.
     */
    public static class Data {

        private int type;
        private String title;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Data)) {
                return false;
            }
            Data other = (Data) o;
            return type == other.type && Objects.equals(title, other.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, title);
        }
    }
}
