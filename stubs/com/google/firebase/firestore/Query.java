// Stand-in for Cloud Firestore's Query: filters, orders and limits a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters; // {field, ">" or "==", value}
    private final List<Object[]> orders;  // {field, Direction}
    private final long limit;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(firestore, path, plus(filters, field, "==", Values.copy(value, null)), orders, limit);
    }

    /**
     * A null value matches no document here, where Firestore rejects null in a range filter.
     */
    public Query whereGreaterThan(String field, Object value) {
        return new Query(firestore, path, plus(filters, field, ">", Values.copy(value, null)), orders, limit);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, filters, plus(orders, field, direction), limit);
    }

    /**
     * A limit of zero gives an empty result and a negative one none at all here, while Firestore
     * rejects any limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.finish(new QuerySnapshot(run()), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Listener registration = new Listener(listener);
        firestore.listeners.add(registration);
        FirebaseFirestore.post(registration::refresh);
        return registration;
    }

    private static List<Object[]> plus(List<Object[]> list, Object... item) {
        List<Object[]> copy = new ArrayList<>(list);
        copy.add(item);
        return copy;
    }

    List<DocumentSnapshot> run() {
        final List<Object[]> sortBy = new ArrayList<>(orders);
        for (Object[] filter : filters) {
            // An inequality without an explicit order sorts on its field.
            if (orders.isEmpty() && filter[1].equals(">")) sortBy.add(new Object[]{filter[0], Direction.ASCENDING});
        }
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = path + "/";
        docs:
        for (Map.Entry<String, Map<String, Object>> doc : firestore.docs.entrySet()) {
            String key = doc.getKey();
            if (!key.startsWith(prefix) || key.indexOf('/', prefix.length()) >= 0) continue;
            for (Object[] filter : filters) {
                Object value = Values.at(doc.getValue(), (String) filter[0]);
                if (value == Values.MISSING) continue docs;
                if (filter[1].equals("==") ? !Values.same(value, filter[2])
                        : value == null || Values.rank(value) != Values.rank(filter[2]) || Values.compare(value, filter[2]) <= 0) continue docs;
            }
            for (Object[] order : sortBy) if (Values.at(doc.getValue(), (String) order[0]) == Values.MISSING) continue docs;
            result.add(new DocumentSnapshot(new DocumentReference(firestore, key), doc.getValue()));
        }
        final boolean lastDescending = !sortBy.isEmpty() && sortBy.get(sortBy.size() - 1)[1] == Direction.DESCENDING;
        Collections.sort(result, (a, b) -> {
            for (Object[] order : sortBy) {
                int c = Values.compare(Values.at(a.data, (String) order[0]), Values.at(b.data, (String) order[0]));
                if (c != 0) return order[1] == Direction.DESCENDING ? -c : c;
            }
            int c = a.getId().compareTo(b.getId());
            return lastDescending ? -c : c;
        });
        return limit >= 0 && result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    class Listener implements ListenerRegistration {
        private final EventListener<QuerySnapshot> target;
        private List<Object> last;

        Listener(EventListener<QuerySnapshot> target) {
            this.target = target;
        }

        @Override
        public void remove() {
            firestore.listeners.remove(this);
        }

        // Delivers the result when it differs from the one delivered last.
        void refresh() {
            if (!firestore.listeners.contains(this)) return;
            List<DocumentSnapshot> docs = run();
            List<Object> key = new ArrayList<>();
            for (DocumentSnapshot doc : docs) {
                key.add(doc.getId());
                key.add(doc.data);
            }
            if (key.equals(last)) return;
            last = key;
            target.onEvent(new QuerySnapshot(docs), null);
        }
    }
}
