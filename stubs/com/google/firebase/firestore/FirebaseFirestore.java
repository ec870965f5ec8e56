// Stand-in for Cloud Firestore: the database entry point, holding every collection in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** collection name -> document id -> field -> value; guarded by this instance. */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function at once; its updates are applied only if it returns and every target exists. */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        TResult result;
        try {
            Transaction transaction = new Transaction();
            result = updateFunction.apply(transaction);
            transaction.commit();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(result);
    }

    /** The live documents of a collection, made on first use; callers hold this instance's lock. */
    Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> docs = collections.get(collection);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            collections.put(collection, docs);
        }
        return docs;
    }
}
