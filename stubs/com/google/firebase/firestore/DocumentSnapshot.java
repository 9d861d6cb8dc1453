// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Firebase's class also has getReference and typed getters such as getString; this stub offers
 * only the members shown here.
 */
public class DocumentSnapshot {
    private final DocumentReference ref;
    final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(DocumentReference ref, Map<String, Object> stored) {
        this.ref = ref;
        this.data = stored == null ? null : (Map<String, Object>) Values.copy(stored, null);
    }

    public String getId() {
        return ref.getId();
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Values.copy(data, null);
    }

    public Object get(String field) {
        Object value = data == null ? Values.MISSING : Values.at(data, field);
        return value == Values.MISSING ? null : Values.copy(value, null);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toBean(data, valueType);
    }
}
