// Stand-in for Firebase Auth's AuthResult (a sign-in service, not served here): the outcome of a
// successful sign-up or sign-in, for the account's email.
package com.google.firebase.auth;

public class AuthResult {
    final String email;

    AuthResult(String email) {
        this.email = email;
    }
}
