// Stand-in for Firebase Auth (a sign-in service, not served here): keeps the accounts made through
// it in this process, checks them, and answers with the real play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * Accounts live only in this map, for this process alone, unlike Firebase, which keeps them on
     * its service.
     */
    private final Map<String, String> passwords = new HashMap<>();
    private String currentEmail;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Tasks here are already finished when returned, unlike Firebase's.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("The password must be at least 6 characters."));
        }
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use."));
        }
        passwords.put(email, password);
        currentEmail = email;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email or the password is wrong."));
        }
        currentEmail = email;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentEmail = null;
    }
}
