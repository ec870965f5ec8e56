/*
 * Gives the Robolectric tests a shared way to start from empty state, seed and read Firestore
 * documents, run queued main-looper work and save screenshots. reset and documents both go through
 * collections(), which reads the FirebaseFirestore instance's private collections map by
 * reflection, so they see what put wrote through the public set call. Tests call reset first, then
 * put, then drive the UI and call idle so posted callbacks have run before they assert.
 */
package com.melvalia.videos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: a clean app state, Firestore documents, the main looper and screenshots. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Empties the Firestore stand-in, signs out and clears the app's static lists. */
    public static void reset() {
        // Clearing the map drops every collection at once, without needing their names.
        collections().clear();
        FirebaseAuth.getInstance().signOut();
        // These static lists and OPEN_ACTION_URI outlive any one activity, so without clearing
        // them one test's likes, reports or shared link would carry into the next.
        MusicallyMainActivity.likeIds.clear();
        MusicallyMainActivity.reportedIds.clear();
        MusicallyMainActivity.OPEN_ACTION_URI = "";
    }

    /** Stores a document made of field/value pairs. */
    public static void put(String collection, String id, Object... fieldsAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate name and value: put("c", "id", "a", 1, "b", 2) stores {a=1, b=2}. An
        // odd count throws on the missing value, and a name that is not a String fails the cast.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            map.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(map);
    }

    /** The stored fields of a collection's documents, by id (live). */
    public static Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> docs = collections().get(collection);
        // A collection never written gives a new empty map, so isEmpty checks work before any
        // write, but changes to that map are not kept; an existing collection comes back as the
        // live map itself.
        return docs == null ? new HashMap<String, Map<String, Object>>() : docs;
    }

    /**
     * Runs the tasks waiting on the paused main looper, so posted callbacks and listener results
     * land before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view at phone size into target/<name>.png. */
    public static void writePng(View view, String name) throws Exception {
        // Measuring and laying out at exactly 1080x1920 gives the view a real size before drawing,
        // even when no window has laid it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there or
        // opening the stream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Map<String, Object>>> collections() {
        try {
            Field field = FirebaseFirestore.class.getDeclaredField("collections");
            field.setAccessible(true);
            return (Map<String, Map<String, Map<String, Object>>>) field.get(FirebaseFirestore.getInstance());
        } catch (ReflectiveOperationException e) {
            // A missing field turns into a test failure instead of a checked exception that every
            // caller would have to handle.
            throw new AssertionError(e);
        }
    }
}
