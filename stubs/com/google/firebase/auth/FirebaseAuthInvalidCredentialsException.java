// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (a sign-in service, not served here):
// the failure for a malformed email or a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
