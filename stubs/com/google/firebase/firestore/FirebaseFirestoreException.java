// Stand-in for Cloud Firestore: the error of a failed Firestore operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
