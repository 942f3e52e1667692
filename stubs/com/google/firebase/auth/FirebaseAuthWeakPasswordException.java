// Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException (a sign-in service, not served here):
// the failure for a password shorter than six characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends Exception {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
