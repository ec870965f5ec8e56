// Stand-in for Cloud Firestore: a reference to one document of a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /** Replaces the document with the given map. */
    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> fields = Values.toMap(data);
        synchronized (firestore) {
            firestore.documents(collection).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets the given fields (field, value, field, value...); fails when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        try {
            applyUpdate(fields(field, value, moreFieldsAndValues));
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    DocumentSnapshot snapshot() {
        synchronized (firestore) {
            return new DocumentSnapshot(id, firestore.documents(collection).get(id));
        }
    }

    void checkExists() throws FirebaseFirestoreException {
        synchronized (firestore) {
            if (!firestore.documents(collection).containsKey(id)) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collection + "/" + id);
            }
        }
    }

    void applyUpdate(Map<String, Object> fields) throws FirebaseFirestoreException {
        synchronized (firestore) {
            checkExists();
            firestore.documents(collection).get(id).putAll(fields);
        }
    }

    static Map<String, Object> fields(String field, Object value, Object[] moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, Values.normalize(value));
        // A trailing field with no value is dropped, and a dotted name stays one key; the library
        // throws on an odd count and reads dots as nested field paths.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], Values.normalize(moreFieldsAndValues[i + 1]));
        }
        return fields;
    }
}
