// Stand-in for Cloud Firestore: an immutable query (filters, orderings, cursor, limit) over a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private List<Object[]> filters = new ArrayList<>();  // {field, value, true for ==, false for >=}
    private List<Object[]> orders = new ArrayList<>();   // {field, Direction}
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, Values.normalize(value), true});
        return query;
    }

    /**
     * Nothing ties this field to the first orderBy, which the library requires with an inequality
     * filter, and without an orderBy the results stay in id order, where the library orders by
     * this field first.
     */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, Values.normalize(value), false});
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    /**
     * Any value is kept, and a negative one means no limit; the library throws unless the limit is
     * positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** Results begin after this snapshot's position in the query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        Comparator<QueryDocumentSnapshot> order = new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                return compareInOrder(a, b);
            }
        };
        List<QueryDocumentSnapshot> results = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> doc : firestore.documents(collection).entrySet()) {
                QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(doc.getKey(), doc.getValue());
                if (matches(snapshot.data) && (startAfter == null || compareInOrder(snapshot, startAfter) > 0)) {
                    results.add(snapshot);
                }
            }
        }
        Collections.sort(results, order);
        if (limit >= 0 && results.size() > limit) {
            results = new ArrayList<>(results.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(results));
    }

    /** Filters hold; every ordered field is present (documents without it drop out). */
    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            if (!data.containsKey(field) || !Values.sameType(data.get(field), filter[1])) {
                return false;
            }
            int cmp = Values.compare(data.get(field), filter[1]);
            if ((Boolean) filter[2] ? cmp != 0 : cmp < 0) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (!data.containsKey((String) order[0])) {
                return false;
            }
        }
        return true;
    }

    /** Orders by each orderBy in turn, then by document id in the direction of the last orderBy. */
    private int compareInOrder(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (Object[] order : orders) {
            last = (Direction) order[1];
            int cmp = Values.compare(a.data.get((String) order[0]), b.data.get((String) order[0]));
            if (cmp != 0) {
                return last == Direction.ASCENDING ? cmp : -cmp;
            }
        }
        int cmp = a.getId().compareTo(b.getId());
        return last == Direction.ASCENDING ? cmp : -cmp;
    }

    private Query copy() {
        Query query = new Query(firestore, collection);
        query.filters = new ArrayList<>(filters);
        query.orders = new ArrayList<>(orders);
        query.limit = limit;
        query.startAfter = startAfter;
        return query;
    }
}
