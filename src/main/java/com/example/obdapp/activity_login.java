/*
 * Signs a user in with Firebase email-and-password auth. On success it writes the credentials into
 * the loginPrefs preferences, opens the menu and closes itself. A second button opens account
 * creation without closing this screen.
 */
package com.example.obdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class activity_login extends AppCompatActivity {
    EditText Email;
    EditText Password;
    Button Login;
    Button Create;
    FirebaseAuth mAuth;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Email = findViewById(R.id.email);
        Password = findViewById(R.id.password);
        Login = findViewById(R.id.login);
        Create = findViewById(R.id.createbtn);
        mAuth = FirebaseAuth.getInstance();
        // This is the same preferences file that LocationService reads the email from and
        // HttpPostData writes request_sent into.
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Email.getText().toString().trim();
                // Both fields are trimmed, so leading or trailing spaces in the password are
                // dropped before sign-in.
                String password = Password.getText().toString().trim();
                // The listener runs later on the main thread once Firebase answers; any failure,
                // from wrong credentials or otherwise, ends in the same toast.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("email", email);
                        editor.putString("password", password);
                        // apply writes to disk asynchronously, but later reads of loginPrefs in
                        // this process see the new values at once.
                        editor.apply();
                        startActivity(new Intent(activity_login.this, activity_menu.class));
                        // Finishing here keeps back from the menu from returning to the login
                        // screen.
                        finish();
                    } else {
                        Toast.makeText(activity_login.this, "Email ou mot de passe incorrect.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity_login.this, create_account.class));
            }
        });
    }
}
