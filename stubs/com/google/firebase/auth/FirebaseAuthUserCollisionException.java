// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (a sign-in service, not served here):
// the failure for an email that already has an account.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
