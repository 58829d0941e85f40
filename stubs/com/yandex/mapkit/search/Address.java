// Stand-in for Yandex MapKit's search Address (not obtainable here): only its components, each a name with kinds.
package com.yandex.mapkit.search;

import java.util.List;

public class Address {

    public static class Component {
        private final String name;
        private final List<Kind> kinds;

        public Component(String name, List<Kind> kinds) {
            this.name = name;
            this.kinds = kinds;
        }

        public String getName() {
            return name;
        }

        public List<Kind> getKinds() {
            return kinds;
        }

        public enum Kind {
            COUNTRY, LOCALITY, STREET, DISTRICT, HOUSE
        }
    }
}
