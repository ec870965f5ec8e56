// Stand-in for Cloud Firestore: reads and buffered updates of one runTransaction call.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<DocumentReference> targets = new ArrayList<>();
    private final List<Map<String, Object>> updates = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        targets.add(documentRef);
        updates.add(DocumentReference.fields(field, value, moreFieldsAndValues));
        return this;
    }

    /** Applies every buffered update, or none when a target document is missing. */
    void commit() throws FirebaseFirestoreException {
        for (DocumentReference target : targets) {
            target.checkExists();
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).applyUpdate(updates.get(i));
        }
    }
}
