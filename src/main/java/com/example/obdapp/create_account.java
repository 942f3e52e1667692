/*
 * Registers a user from a sign-up form. The Create click trims every field and validates name,
 * email domain, matching passwords and an 8-digit number. It then asks Firebase Auth to create the
 * email/password account. Only when that asynchronous call succeeds does it form-encode the name,
 * email and number and hand them to HttpPostData2 for serverURL, then open activity_login.
 * Failures are mapped to French messages by exception type. The second button goes straight to
 * activity_login.
 */
package com.example.obdapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class create_account extends AppCompatActivity {

    EditText Nomprenom;
    EditText EmailAdress;
    EditText Password;
    EditText Password2;

    EditText numero;
    Button Create;
    Button JaiUnCompte;
    FirebaseAuth mAuth;
    /**
     * Endpoint that receives the form-encoded profile after Firebase has accepted the account.
     */
    String serverURL= "https://backend.example/appServerCom/postData.php";
    /**
     * Rebuilt in each successful creation callback and passed to HttpPostData2.
     */
    String postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        Nomprenom = findViewById(R.id.Nomprenom);
        EmailAdress = findViewById(R.id.EmailAddress);
        Password = findViewById(R.id.Password);
        Password2 = findViewById(R.id.Password2);
        numero=findViewById(R.id.num);
        Create = findViewById(R.id.Create);
        JaiUnCompte = findViewById(R.id.jaiuncompte);
        mAuth = FirebaseAuth.getInstance();

        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = Nomprenom.getText().toString().trim();
                String email = EmailAdress.getText().toString().trim();
                // Trimming means spaces at either end of a password are dropped before the
                // comparison and before it is sent to Firebase.
                String motpp = Password.getText().toString().trim();
                String motpp2 = Password2.getText().toString().trim();
                String num=numero.getText().toString().trim();

                // The combined test decides between showing one message and creating the account.
                // When any part fails, the inner checks run in a fixed order and only the first
                // failing one shows a toast. For example, an empty name and a bad email report
                // only the name.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(motpp)|| TextUtils.isEmpty(num) || num.length() != 8 || !TextUtils.isDigitsOnly(num) || !(email.endsWith("@gmail.com") || email.endsWith("@hotmail.com") || email.endsWith("@yahoo.fr")) || !motpp.equals(motpp2)) {
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(create_account.this, "Entrez votre nom et pr\u00e9nom", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(create_account.this, "Entrez votre email", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!(email.endsWith("@gmail.com") || email.endsWith("@hotmail.com") || email.endsWith("@yahoo.fr"))) {
                        Toast.makeText(create_account.this, "Entrez un mail valide", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Matching is checked before emptiness. An empty first password with "x" in
                    // the confirmation reports a mismatch; two empty passwords pass this test and
                    // reach the empty check.
                    if (!motpp.equals(motpp2)) {
                        Toast.makeText(create_account.this, "Les mots de passe ne correspondent pas. Veuillez r\u00e9essayer.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(motpp)) {
                        Toast.makeText(create_account.this, "Entrez votre mot de passe", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The number is checked after trimming. "12345678" passes, while "1234 5678"
                    // is 9 characters long and fails.
                    if (TextUtils.isEmpty(num) || num.length() != 8 || !TextUtils.isDigitsOnly(num)) {
                        Toast.makeText(create_account.this, "Le num\u00e9ro doit avoir exactement 8 chiffres", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    // Runs asynchronously; the listener fires later, once Firebase reports success
                    // or failure.
                    mAuth.createUserWithEmailAndPassword(email, motpp).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(create_account.this, "Compte cr\u00e9\u00e9 avec succ\u00e8s.", Toast.LENGTH_LONG).show();
                                postData = "userName=" + formEncode(userName) + "&email=" + formEncode(email) + "&password=" + "" + "&num=" + formEncode(num);
                                HttpPostData2 postTask = new HttpPostData2(create_account.this, serverURL, postData);
                                // activity_login is started right after execute, without waiting
                                // for the post's outcome, and this screen is not finished.
                                postTask.execute();
                                Intent intent = new Intent(create_account.this, activity_login.class);
                                startActivity(intent);
                            } else {
                                String errorMessage;
                                if (task.getException() == null) {
                                    errorMessage = "La cr\u00e9ation du compte a \u00e9chou\u00e9";
                                } else {
                                    errorMessage = "Un compte avec cet email existe d\u00e9j\u00e0.";
                                    try {
                                        // Rethrowing the non-null exception lets the catch clauses
                                        // pick a message by its type. Anything not listed falls to
                                        // the last clause, which appends the exception's own
                                        // message.
                                        throw task.getException();
                                    } catch (FirebaseAuthWeakPasswordException e) {
                                        errorMessage = "Mot de passe trop faible.";
                                    } catch (FirebaseAuthInvalidCredentialsException e) {
                                        errorMessage = "Format de l'email invalide.";
                                    } catch (FirebaseAuthUserCollisionException e) {
                                        errorMessage = "Un compte avec cet email existe d\u00e9j\u00e0.";
                                    } catch (Exception e) {
                                        errorMessage = "Erreur de cr\u00e9ation de compte : " + e.getMessage();
                                    }
                                }
                                Toast.makeText(create_account.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        JaiUnCompte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(create_account.this, activity_login.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Percent-encodes a value for an application/x-www-form-urlencoded body; for example, a space
     * becomes "+" and "@" becomes "%40". UTF-8 is required on every Java platform, so the checked
     * exception is only rethrown unchecked to satisfy the compiler.
     */
    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
