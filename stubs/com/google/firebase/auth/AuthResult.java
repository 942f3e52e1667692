// Stand-in for Firebase Auth's AuthResult (a sign-in service, not served here): the outcome of a
// successful sign-up or sign-in; the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {
}
