/*
 * Base class for loggable events. Each instance records the service's current geo point as a
 * "lat,lng" string when it is constructed. Subclasses supply a topic and a priority and may
 * override the stream type, which defaults to DEV_APP. getPostHeaderRow and getPostDataRow turn
 * every @SerializedName field into a header of serialized names and a matching row of values,
 * using reflection that is cached per concrete class in two static concurrent maps. getPostDataRow
 * calls getPostHeaderRow first, because that call is what fills the field lookup it reads.
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EmEvent extends EmJsonObject {

    enum EmEventPriority {
        Immediate,
        Eventual,
        Never
    }

    /**
     * Both caches are keyed by the concrete event class and are filled together in
     * getPostHeaderRow.
     */
    private static Map<Class, Map<Object, Field>> reflectedFields = new ConcurrentHashMap<>();
    private static Map<Class, List<Object>> headerRows = new ConcurrentHashMap<>();

    @SerializedName(value = "gp")
    public String _geoPoint;

    /**
     * If there is no service, or it has no geo point, _geoPoint stays null.
     */
    public EmEvent() {
        EmGeoPoint geoPoint = null;
        if(EmKit.getInstance().getService() != null) {
            geoPoint = EmKit.getInstance().getService().getGeoPoint();
        }
        _geoPoint = geoPoint != null ? geoPoint.getCsv() : null;
    }

    abstract String getTopic();
    abstract EmEventPriority getEventPriority();

    EmStream.EmStreamType getStreamType() {
        return EmStream.EmStreamType.DEV_APP;
    }

    /**
     * Computed once per class. Two threads racing here build equal results, and the last put wins.
     */
    List<Object> getPostHeaderRow() {
        if(!headerRows.containsKey(this.getClass())) {
            Map<Object, Field> serializedLookup = new HashMap<>();
            Class cls = getClass();
            List<Object> fieldNames = new ArrayList<>();
            // Walks from the concrete class up to, but not including, Object, so a subclass's
            // fields come before the ones it inherits. Within each class the order is whatever
            // getDeclaredFields returns.
            while (cls != null && cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    field.setAccessible(true);
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    if (serializedName != null) {
                        serializedLookup.put(serializedName.value(), field);
                        fieldNames.add(serializedName.value());
                    }
                }
                cls = cls.getSuperclass();
            }
            reflectedFields.put(getClass(), serializedLookup);
            headerRows.put(getClass(), fieldNames);
        }
        return headerRows.get(getClass());
    }

    List<Object> getPostDataRow() {
        List<Object> data = new ArrayList<>();
        List<Object> postHeaderRow = getPostHeaderRow();
        Map<Object, Field> fieldLookup = reflectedFields.get(getClass());
        // Values are appended in header order, so column i of the data row matches column i of the
        // header.
        for (Object serializedName : postHeaderRow) {
            Field f = fieldLookup.get(serializedName);
            try {
                Object d = f.get(this);
                data.add(d);
            } catch (Exception e) {
            }
        }
        return data;
    }
}
