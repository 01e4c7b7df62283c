package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A geofence: its title and its shape (type "circle" or "polygon", its points and, for a circle,
 * the radius in metres).
 */
public class Geom implements Serializable {

    private String title;
    private GeomBean geom;

    public String getTitle() {
        return title;
    }

    public GeomBean getGeom() {
        return geom;
    }

    public static class GeomBean implements Serializable {
        private String type;
        /**
         * The polygon's corners, or the circle's centre.
         */
        private List<GeomPoint> point;
        /**
         * Text in metres. Only a circle uses it.
         */
        private String radius;

        public String getType() {
            return type;
        }

        public List<GeomPoint> getPoint() {
            return point;
        }

        public String getRadius() {
            return radius;
        }
    }
}
