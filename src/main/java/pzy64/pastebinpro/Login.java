/*
 * Collects a name and password and posts them to the login endpoint on a worker thread. On success
 * it saves the answer as the user key and closes. MainActivity.start() checks this preference, and
 * Storage.userKey hands the value back unchanged.
 */
package pzy64.pastebinpro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import app.pastebin.api.PasteApiClient;

/**
 * Signs in to the paste service and stores the user key under "id" in the "Pref" preferences.
 */
public class Login extends AppCompatActivity {

    public EditText nameView, passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameView = findViewById(R.id.name);
        passwordView = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> {
            String name = nameView.getText().toString(), password = passwordView.getText().toString();
            // Marks only the first empty field, and nothing is sent until both fields hold text.
            if (name.isEmpty()) nameView.setError("Required");
            else if (password.isEmpty()) passwordView.setError("Required");
            else new LoginTask().execute(name, password);
        });
    }

    /** Sends the user name and password; the answer is the user key or the reason it was refused. */
    public class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... login) {
            try {
                return PasteApiClient.post("api/api_login.php", "api_dev_key", getString(R.string.dev_id),
                        "api_user_name", login[0], "api_user_password", login[1]);
            } catch (IOException e) {
                // Starts with "Cannot reach" so that onPostExecute can tell it apart from a key by
                // its prefix.
                return "Cannot reach the service";
            }
        }

        @Override
        public void onPostExecute(String answer) {
            // Any other answer is taken as the key. It is trimmed so surrounding whitespace is not
            // stored, and finish() returns to whatever screen opened Login.
            if (answer.startsWith("Bad API request") || answer.startsWith("Cannot reach")) {
                Toast.makeText(Login.this, answer, Toast.LENGTH_LONG).show();
            } else {
                getSharedPreferences("Pref", Context.MODE_PRIVATE).edit().putString("id", answer.trim()).apply();
                finish();
            }
        }
    }
}
